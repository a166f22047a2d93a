/*
 * Extends JuheCallback with notices for ads that are disabled, throttled or shown.
 */
package com.selvivo.browser.juhe;

public interface AdCallback extends JuheCallback {

    void onNoAdAvailable();

    void onAdShown(String adId);

    void onLoadThrottled();
}
