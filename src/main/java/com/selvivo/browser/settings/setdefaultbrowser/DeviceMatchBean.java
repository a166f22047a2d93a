package com.selvivo.browser.settings.setdefaultbrowser;

/**
 * One entry of default_model_list.prop: the guide plan for a ROM name and API level.
 */
public class DeviceMatchBean {
    private String rom;
    private int android;
    private int plan;

    public String getRom() {
        return rom;
    }

    public int getAndroid() {
        return android;
    }

    public int getPlan() {
        return plan;
    }
}
