/*
 * Gathers the phone's device identifiers, one per SIM slot where the hardware exposes them. The
 * result is kept in a static in-memory list and saved as a JSON array through RemotePrefs.
 * getDeviceIds first serves the memory list, then the saved JSON, and only then queries telephony.
 * It tries LollipopSimReader, a reflective MultiSimTelephonyManager, MediaTekSimReader,
 * FallbackSimReader and plain TelephonyManager.getDeviceId in turn, and pickDeviceIds falls back
 * to the primary ID when a probe yields nothing usable. Reading telephony needs READ_PHONE_STATE,
 * which requestPhoneStatePermission asks for through PhonePermissionActivity.
 */
package org.obvabex.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import unnamed.ChannelInfo;
import unnamed.DeviceIdPrefs;
import unnamed.FallbackSimReader;
import unnamed.LollipopSimReader;
import unnamed.MediaTekSimReader;
import unnamed.RemotePrefs;
import unnamed.SystemServices;

public class DeviceIdProvider {

    /**
     * getDeviceIds fills this list only while it is empty and under the class lock, and returns
     * copies rather than the list itself.
     */
    public static final List<String> cachedDeviceIds = new ArrayList<>();

    /**
     * Returns deviceIds unchanged, empty or null entries included, when any entry is non-empty.
     * Otherwise it returns a fixed one-element list holding the primary getDeviceId, which may be
     * null. Example: ["", "X"] comes back as is, while null or ["", null] becomes [primary].
     */
    @SuppressLint("MissingPermission")
    public static List<String> pickDeviceIds(TelephonyManager telephony, List<String> deviceIds) {
        if (deviceIds != null) {
            for (String deviceId: deviceIds) {
                if (!TextUtils.isEmpty(deviceId)) {
                    return deviceIds;
                }
            }
        }
        return Arrays.asList(telephony.getDeviceId());
    }

    public static void requestPhoneStatePermission(Context context) {
        // -1 is PackageManager.PERMISSION_DENIED; nothing is launched when the permission is
        // already granted.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == -1) {
            Intent dialog = new Intent(context, PhonePermissionActivity.class);
            SystemServices.startActivity(context, dialog, true);
        }
    }

    public static List<String> getDeviceIds(Context context) {
        synchronized (DeviceIdProvider.class) {
            if (!cachedDeviceIds.isEmpty()) {
                // Returns a copy, so callers cannot change the shared cache.
                return new ArrayList<>(cachedDeviceIds);
            }
        }

        List<String> ids = new ArrayList<>(3);

        // IDs saved by an earlier run; reading them needs no permission.
        String saved = RemotePrefs.getString(ChannelInfo.getContext(), DeviceIdPrefs.getPrefsName(ChannelInfo.getContext()), DeviceIdPrefs.deviceIdsKey, "");
        if (!TextUtils.isEmpty(saved)) {
            try {
                JSONArray array = new JSONArray(saved);
                int n = array.length();
                for (int i = 0; i < n; i++) {
                    // A parse error stops the loop but keeps the entries already read.
                    ids.add(array.getString(i));
                }
            } catch (JSONException ignored) {
            }
        }

        if (!ids.isEmpty()) {
            synchronized (DeviceIdProvider.class) {
                if (cachedDeviceIds.isEmpty()) {
                    for (String id : ids) {
                        cachedDeviceIds.add(id);
                    }
                }
            }
            // Saved IDs take priority over live telephony, so the hardware is not queried again
            // once something has been saved.
            return ids;
        }

        // Without the permission the result is empty and nothing is cached or saved, so a later
        // call made after granting tries again.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == -1) {
            ids = new ArrayList<>();
        } else {
            ids = new ArrayList<>(2);

            try {
                List<String> bigIds = null;
                final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                // LOLLIPOP_MR1 is API 22; below it this reader is skipped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    LollipopSimReader lollipopReader = new LollipopSimReader(context);
                    if (lollipopReader.isAvailable()) {
                        bigIds = pickDeviceIds(telephonyManager, lollipopReader.getDeviceIds());
                    }
                }

                if (bigIds == null) {
                    // some dual-SIM ROMs expose one manager per slot through MultiSimTelephonyManager
                    Object[] simManagers = new Object[2];
                    Class<?> multiSimClass;
                    try {
                        multiSimClass = Class.forName("android.telephony.MultiSimTelephonyManager");
                        Method getDefault = multiSimClass.getMethod("getDefault", int.class);
                        getDefault.setAccessible(true);
                        // Asks for managers for slots 0 and 1. An index error, whether thrown
                        // directly or wrapped by invoke, means there are fewer slots and ends the
                        // loop. Any other failure drops into the outer catch and disables this
                        // path.
                        for (int i = 0; i < simManagers.length; i++) {
                            try {
                                simManagers[i] = getDefault.invoke(null, i);
                            } catch (ArrayIndexOutOfBoundsException e) {
                                break;
                            } catch (InvocationTargetException e) {
                                if (!(e.getCause() instanceof ArrayIndexOutOfBoundsException)) {
                                    throw e;
                                }
                                break;
                            }
                        }
                    } catch (Exception e) {
                        multiSimClass = null;
                    }

                    if (multiSimClass != null && (simManagers[0] != null || simManagers[1] != null)) {
                        List<String> multiSimIds;
                        try {
                            Method getDeviceId = multiSimClass.getMethod("getDeviceId");
                            multiSimIds = new ArrayList<>();
                            for (Object simManager : simManagers) {
                                if (simManager != null) {
                                    multiSimIds.add((String) getDeviceId.invoke(simManager));
                                }
                            }
                        } catch (Exception e) {
                            multiSimIds = null;
                        }
                        // If reading any slot failed, multiSimIds is null and pickDeviceIds
                        // returns the primary ID.
                        bigIds = pickDeviceIds(telephonyManager, multiSimIds);
                    } else {
                        MediaTekSimReader mediaTekReader = new MediaTekSimReader(context);
                        if (mediaTekReader.isAvailable()) {
                            List<String> mediaTekIds = null;
                            try {
                                Class<?> mediaTekClass = Class.forName("com.mediatek.telephony.TelephonyManagerEx");
                                mediaTekIds = mediaTekReader.invokeStringList(mediaTekClass,
                                        mediaTekClass.getDeclaredConstructor(Context.class).newInstance(mediaTekReader.context),
                                        "getDeviceId");
                            } catch (Exception ignored) {
                            }
                            bigIds = pickDeviceIds(telephonyManager, mediaTekIds);
                        } else {
                            FallbackSimReader fallbackReader = new FallbackSimReader(context);
                            if (fallbackReader.isAvailable()) {
                                bigIds = pickDeviceIds(telephonyManager, fallbackReader.getDeviceIds());
                            } else {
                                bigIds = Arrays.asList(telephonyManager.getDeviceId());
                            }
                        }
                    }
                }

                // The set drops duplicates but loses order, so the primary ID is skipped in the
                // loop and put back at index 0, and empty or null entries are dropped. Example:
                // [B, A, A, ""] with primary A gives [A, B].
                HashSet<String> bigIdSet = new HashSet<>(bigIds);
                List<String> uniqueDeviceIds = new ArrayList<>(bigIds.size());
                String deviceId_0 = telephonyManager.getDeviceId();
                for (String id : bigIdSet) {
                    if (TextUtils.isEmpty(id)) {
                        continue;
                    }
                    if (id.equals(deviceId_0)) {
                        continue;
                    }
                    uniqueDeviceIds.add(id);
                }
                if (!TextUtils.isEmpty(deviceId_0)) {
                    uniqueDeviceIds.add(0, deviceId_0);
                }

                ids.addAll(uniqueDeviceIds);
            } catch (Exception e) {
                // Any telephony or reflection failure yields an empty list, which is then neither
                // cached nor saved.
                ids = new ArrayList<>();
                e.printStackTrace();
            }
        }

        // Only a non-empty result reaches the cache and the saved JSON.
        if (!ids.isEmpty()) {
            synchronized (DeviceIdProvider.class) {
                if (cachedDeviceIds.isEmpty()) {
                    for (String id : ids) {
                        cachedDeviceIds.add(id);
                    }
                }
            }

            if (!ids.isEmpty()) {
                JSONArray array = new JSONArray();
                for (String id : ids) {
                    array.put(id);
                }

                // Saved under the same prefs name and key that are read at the start, so a later
                // process can take the early return.
                RemotePrefs.commitString(ChannelInfo.getContext(), DeviceIdPrefs.getPrefsName(ChannelInfo.getContext()), DeviceIdPrefs.deviceIdsKey, array.toString());
            }
        } else {
            ids = new ArrayList<>();
        }

        return ids;
    }

}
