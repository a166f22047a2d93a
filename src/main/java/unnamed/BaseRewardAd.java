package unnamed;

import android.content.Context;

import org.lorvaria.mediation.core.base.ExtendedAdParameter;

/**
 * A full-screen ad that earns the user a reward once the network has verified the view.
 */
public abstract class BaseRewardAd<T> extends BaseInterstitialAd<T> {

    public BaseRewardAd(Context context, ExtendedAdParameter parameter, RewardAdListener listener) {
        super(context, parameter, listener);
    }

    protected void notifyAdReward(Object reward) {
        InterstitialAdListener listener = getAdListener();
        if (listener instanceof RewardAdListener) {
            ((RewardAdListener) listener).onAdReward(reward);
        }
    }
}
