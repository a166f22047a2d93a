/*
 * Answers per-position ad settings from the constants in BaseV5AdContents: the enable flag, the
 * show cap and the wait between impressions. PrefixedPropConfig turns a key such as "10_ENABLE"
 * into a field name by putting the prefix in front of it. Intervals are read in seconds and
 * returned in milliseconds. Staged waits come from a JSON array of count/interval pairs, which is
 * parsed into DisplayRule objects; the first stage whose count covers the current show count sets
 * the wait. Negative or unparsable values are replaced by per-position defaults.
 */
package com.selvivo.browser.ad.prop;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class BaseV5AdConfig extends PrefixedPropConfig {
    /**
     * The instance is built once with the application context using double-checked locking. The
     * field is volatile so other threads see a fully built instance.
     */
    private static volatile BaseV5AdConfig instance;

    private BaseV5AdConfig(Context context) {
        super(context, BaseV5AdContents.class, "APUS_BROWSER_");
    }

    public static BaseV5AdConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (BaseV5AdConfig.class) {
                if (instance == null) {
                    instance = new BaseV5AdConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public boolean isEnabled(int position) {
        // Positions 8, 9, 12 and 14 are off unless the config says 1. Every other position is on
        // unless the config holds a value other than 1.
        boolean isEnabledDefault = (position != 8 && position != 9 && position != 12 && position != 14);
         return getInt(position + "_ENABLE", isEnabledDefault ? 1 : 0) == 1;
    }
    public long getImpressInterval(int position) {
        // The default is 0 seconds and negative values become 0, so a configured 30 returns 30000
        // ms.
        long interval = getInt(position + "_IMPRESS_INTERVAL", 0);
        if (interval < 0) {
            interval = 0;
        }
        return interval * 1000L;
    }

    public long getStageIntervalMillis(int position, int nowShowCount) {
        String stageImpressInterval = getStageImpressInterval(position);
        JSONArray jsonArray = null;
        try {
            // If parsing throws, jsonArray stays null and the 120-second fallback below is used.
            jsonArray = JSON.parseArray(stageImpressInterval);
        } catch (Exception e) {
        }
        int seconds = 60 * 2;
        if (jsonArray != null) {
            List<DisplayRule> displayRules = new ArrayList<>();
            for (int i = 0; i < jsonArray.size(); i++) {
                DisplayRule rule = new DisplayRule();
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                // getIntValue yields 0 for a missing field, so an entry without a count matches
                // only show counts of 0 or less.
                rule.setCount(jsonObject.getIntValue("diplayCount"));
                rule.setInterval(jsonObject.getIntValue("diplayInterval"));
                displayRules.add(rule);
            }
            seconds = findIntervalSeconds(displayRules, nowShowCount);
        }
        return seconds * 1000L;
    }

    /**
     * Rules are scanned in list order and the first whose count is at least nowShowCount wins, so
     * stages must be listed by rising count. With the default 5/60, 10/120, 20/150, a show count
     * of 3 gives 60 and 7 gives 120. A count of 25 matches no stage and gets 120.
     */
    public int findIntervalSeconds(List<DisplayRule> displayRules, int nowShowCount) {
        int seconds = 60 * 2;
        for (int i = 0; i < displayRules.size(); i++) {
            if (nowShowCount <= displayRules.get(i).getCount()) {
                seconds = displayRules.get(i).getInterval();
                break;
            }
        }
        return seconds;
    }

    public int getMaxShowNum(int position) {
        // The cap defaults to 10 for position 12, 50 for 14, 3 for 19 and 999 for all others. A
        // negative configured cap falls back to that default.
        int defaultNum = 999;
        if (position == 12) {
            defaultNum = 10;
        } else if(position == 14) {
            defaultNum = 50;
        } else if(position == 19) {
            defaultNum = 3;
        }
        int value = getInt(position + "_AD_MAX_SHOW_NUM", defaultNum);
        if (value < 0) {
            value = defaultNum;
        }
        return value;
    }
    public long getImpressIntervalDefault(int position) {
        int defaultSeconds = 0;
        // Unset or negative intervals default to 90 seconds for positions 5 to 8 and 19, 180 for
        // position 10 and 0 elsewhere. For example, position 6 with nothing set returns 90000 ms.
        if(position  == 5 || position == 6 || position == 7 || position == 8) {
            defaultSeconds = 60*1+30;
        }else if(position == 10) {
            defaultSeconds = 60*3;
        }else if(position == 19) {
            defaultSeconds = 60*1+30;
        }
        long interval = getInt(position + "_IMPRESS_INTERVAL", defaultSeconds);
        if (interval < 0) {
            interval = defaultSeconds;
        }
        return interval * 1000L;
    }

    public long getStageIntervalMillisAlt(int position, int nowShowCount) {
        String stageImpressInterval = getStageImpressInterval(position);
        JSONArray jsonArray = null;
        try {
            jsonArray = JSON.parseArray(stageImpressInterval);
        } catch (Exception e) {
        }
        // Parsing matches getStageIntervalMillis, but a parse failure or an unmatched count yields
        // 180 seconds instead of 120.
        int seconds = 60 * 3;
        if (jsonArray != null) {
            List<DisplayRule> displayRules = new ArrayList<>();
            for (int i = 0; i < jsonArray.size(); i++) {
                DisplayRule rule = new DisplayRule();
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                rule.setCount(jsonObject.getIntValue("diplayCount"));
                rule.setInterval(jsonObject.getIntValue("diplayInterval"));
                displayRules.add(rule);
            }
            seconds = findIntervalSecondsDefault(displayRules, nowShowCount);
        }
        return seconds * 1000L;
    }

    public int findIntervalSecondsDefault(List<DisplayRule> displayRules, int nowShowCount) {
        int seconds = 60 * 3;
        for (int i = 0; i < displayRules.size(); i++) {
            if (nowShowCount <= displayRules.get(i).getCount()) {
                seconds = displayRules.get(i).getInterval();
                break;
            }
        }
        return seconds;
    }

    public int getMaxShowNumDefault(int position) {
        int defaultValue = 999;
        // Positions 5 to 8 and 10 default to 10 shows, position 11 to 20 shows, and all others to
        // 999.
        if(position == 5 || position == 6 || position == 7 || position == 8 || position == 10) {
            defaultValue = 10;
        } else if(position == 11) {
            defaultValue = 20;
        }
        int value = getInt(position + "_AD_MAX_SHOW_NUM", defaultValue);
        if (value < 0) {
            value = defaultValue;
        }
        return value;
    }
    public int getWebpageInterval(int position) {
        // The default is 3, and a negative configured value becomes 1.
        int value = getInt(position + "_WEBPAGE_INTERVAL", 3);
        if (value < 0) {
            value = 1;
        }
        return value;
    }

    /**
     * Only positions 10, 12, 14, 18 and 19 have a stage key, so every other position always gets a
     * default array. Position 10 uses 10/60, 15/90, 30/300, so its tenth show waits 60 seconds and
     * its twelfth waits 90. Position 14 lets show counts up to 50 through with no wait.
     */
    public String getStageImpressInterval(int position) {
        //默认值
        String defaultValue = "[{\"diplayCount\":5,\"diplayInterval\":60},{\"diplayCount\":10,\"diplayInterval\":120},{\"diplayCount\":20,\"diplayInterval\":150}]";

        if (position == 10) {
            defaultValue ="[{\"diplayCount\":10,\"diplayInterval\":60},{\"diplayCount\":15,\"diplayInterval\":90},{\"diplayCount\":30,\"diplayInterval\":300}]";
        } else if (position == 14) {
            defaultValue = "[{\"diplayCount\":50,\"diplayInterval\":0},{\"diplayCount\":100,\"diplayInterval\":60}]";
        } else if (position == 12) {
            defaultValue = "[{\"diplayCount\":10,\"diplayInterval\":30},{\"diplayCount\":20,\"diplayInterval\":90},{\"diplayCount\":30,\"diplayInterval\":180}]";
        }
        String value = getString(position + "_STAGE_IMPRESS_INTERVAL", defaultValue);
        return value;
    }
}
