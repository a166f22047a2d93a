package com.selvivo.browser.ad.outapp;

/**
 * The greeting's morning and evening windows as the cloud config gives them in JSON, each time
 * "H:mm" (for example {"morning_start":"6:00","morning_end":"11:00",...}).
 */
public class GreetingTimeBean {
    private String morning_start;
    private String morning_end;
    private String evening_start;
    private String evening_end;

    public String getMorning_start() {
        return morning_start;
    }

    public void setMorning_start(String morning_start) {
        this.morning_start = morning_start;
    }

    public String getMorning_end() {
        return morning_end;
    }

    public void setMorning_end(String morning_end) {
        this.morning_end = morning_end;
    }

    public String getEvening_start() {
        return evening_start;
    }

    public void setEvening_start(String evening_start) {
        this.evening_start = evening_start;
    }

    public String getEvening_end() {
        return evening_end;
    }

    public void setEvening_end(String evening_end) {
        this.evening_end = evening_end;
    }
}
