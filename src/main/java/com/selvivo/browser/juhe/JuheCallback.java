/*
 * Tells a caller that an ad loaded, failed with a message, or was shown.
 */
package com.selvivo.browser.juhe;

public interface JuheCallback {
    /**
     * 广告加载完成
     */
    void onLoaded();
    /**
     * 广告加载失败
     */
    void onFailed(String msg);
    /**
     * 广告展示
     */
    void onShown(org.lorvaria.mediation.openapi.g hulkAd);
}
