package org.lorvaria.mediation.core.base;

/**
 * A loaded ad of any kind: the request it answers, when it was loaded, and whether it was shown,
 * clicked or destroyed. It may be shown while none of these holds and it has not expired.
 */
public abstract class BaseAd extends AdObject {
    public BaseAdParameter mBaseAdParameter;
    protected long loadedTime = System.currentTimeMillis();
    protected boolean shown;
    protected boolean clicked;
    protected boolean destroyed;

    protected BaseAd(BaseAdParameter parameter) {
        this.mBaseAdParameter = parameter;
    }

    /** How long after loading the ad may be shown, in milliseconds. */
    public long getExpiredTime() {
        return mBaseAdParameter.expireTime;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() - loadedTime > getExpiredTime();
    }

    public boolean isShown() {
        return shown;
    }

    public boolean isClicked() {
        return clicked;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public boolean isValidAd() {
        return !destroyed && !shown && !clicked && !isExpired();
    }
}
