package unnamed;

/**
 * A full-screen ad's listener that is also told when the reward is earned.
 */
public interface RewardAdListener extends InterstitialAdListener {
    void onAdReward(Object reward);
}
