/*
 * Chooses a per-device guide plan by matching the ROM name and SDK level against a JSON list read
 * from an asset. loadModelList reads the asset on a background executor into a static string.
 * getPlan parses that string with Gson on each uncached call and caches the first matching plan.
 * Until the asset has been read, or when nothing matches, getPlan returns -1 and callers fall back
 * to resolveGuideType.
 */
package com.selvivo.browser.settings.setdefaultbrowser;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.selvivo.browser.utils.FileUtils;
import com.selvivo.browser.utils.RomUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import unnamed.TaskExecutor;
import com.google.gson.reflect.TypeToken;

public class DeviceModelMatcher {
    public static int cachedPlan = -1;
    private static String modelListJson;

    public static int getPlan() {
        // Only a matched plan is cached, so a device with no match re-parses the list on every
        // call.
        if (cachedPlan != -1) {
            return cachedPlan;
        }

        String rom = RomUtils.getRomName();
        if (!rom.equals("UnKnow")) {
            List<DeviceMatchBean> matches = loadDeviceMatches();
            if (matches != null) {
                for (DeviceMatchBean match : matches) {
                    String matchRom = match.getRom();
                    int androidVersion = match.getAndroid();
                    int plan = match.getPlan();
                    if (rom.equals(matchRom) && androidVersion == Build.VERSION.SDK_INT) {
                        cachedPlan = plan;
                        return cachedPlan;
                    }
                }
            }
        }
        return cachedPlan;
    }

    /**
     * Gives 2 when no other browser is default, or when the old default was cleared on SDK below
     * 23, and 1 otherwise. Example: another default present, cleared, SDK 28 gives 1.
     */
    public static int resolveGuideType(boolean isOtherDefault, boolean changed) {
        if (!isOtherDefault || (changed && android.os.Build.VERSION.SDK_INT < 23)) {
            return 2;
        }
        return 1;
    }

    /**
     * Null when the asset has not been read yet or Gson fails; getPlan treats both as no match.
     */
    private static List<DeviceMatchBean> loadDeviceMatches() {
        if (TextUtils.isEmpty(modelListJson)) {
            return null;
        }

        List<DeviceMatchBean> result = null;
        try {
            Type type = new TypeToken<ArrayList<DeviceMatchBean>>() {}.getType();
            result = (List<DeviceMatchBean>) new Gson().fromJson(modelListJson, type);
        } catch (Exception e) {
            // silently ignore
        }
        return result;
    }

    public static void loadModelList(final Context context) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                modelListJson = FileUtils.readAssetFile(context, "default_model_list.prop");
            }
        });
    }
}
