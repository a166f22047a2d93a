/*
 * Holds the check results for one page, which the website check popup reads to choose its title
 * and sections and to decide whether to appear.
 */
package com.selvivo.browser.widgets.addressbar;

public class WebSiteState {
    public boolean isMining;
    public boolean isSsl;
    public boolean isMalicious;
    public boolean isFishing;
    /**
     * While this is true, the popup keeps the URL check section hidden.
     */
    public boolean isUrlCheckLoading = true;
    /**
     * Field initializers run in declaration order when the object is created, while both flags are
     * still false, so this starts true and is not recomputed when those flags are set later.
     */
    public boolean isSafe = !isMalicious && !isFishing;

    @Override
    public String toString() {
        return "WebSiteState{" +
                "isMiningWebsite=" + isMining +
                ", isSslWebSite=" + isSsl +
                ", isMaliciousWebsite=" + isMalicious +
                ", isFishingWebsite=" + isFishing +
                ", isUrlCheckLoading=" + isUrlCheckLoading +
                ", isSafeWebsite=" + isSafe +
                '}';
    }
}
