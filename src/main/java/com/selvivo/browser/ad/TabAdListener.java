package com.selvivo.browser.ad;

/**
 * What a tab-manager ad loader asks of the tab screen: the request pacing it keeps, and a place
 * for the ad card.
 */
public interface TabAdListener {
    long getAdRequestInterval();

    long getLastRequestAdTime();

    void setCurrentRequestAdTime(long time);

    void insertAdTab();
}
