package com.selvivo.browser.juhe;

/**
 * Every method is an empty default, so a subclass overrides only what it supports. Release and the
 * four-argument loadAd do nothing in JuheInterstitialManager.
 */
public abstract class BaseInterstitialManager {
    /**
     * 预加载广告
     *
     * @param type   广告类型
     * @param callback   广告加载回调
     * @param shouldReleaseOnFail 加载失败是否释放
     */
    public void loadAd(int type, JuheCallback callback, boolean shouldReleaseOnFail) {

    }

    /**
     * 展示广告
     *
     * @param type 广告类型
     */
    public void showAd(int type) {

    }

    /**
     * 释放广告
     *
     * @param type 广告类型
     */
    public void release(int type) {

    }


    /**
     * @param type   广告类型
     * @param callback   广告加载回调
     * @param shouldReleaseOnFail 加载失败是否释放
     * @param number 请求全部的数量
     */
    public void loadAd(int type, JuheCallback callback, boolean shouldReleaseOnFail, int number) {

    }
}
