/*
 * Looks up a replacement ad id per SSP name from ssp_ad_config.prop through BaseConfig. When the
 * enable flag is 1, a JSON array of [name, id] pairs is parsed into adIdMap whenever a lookup
 * finds the map empty, and getSspAdId returns the mapped id. A disabled config, an empty
 * configuration or an unknown name all give null.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("LongLogTag")
public class SspAdConfig extends BaseConfig {
    private static volatile SspAdConfig instance;
    private final static String NAME = "ssp_ad_config.prop";
    private HashMap<String, String> adIdMap;

    // 构造函数
    private SspAdConfig(Context context) {
        super(context, NAME);
    }

    // 获取单例
    public static SspAdConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (SspAdConfig.class) {
                if (instance == null) {
                    instance = new SspAdConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    // 获取广告id配置数据
    private String getSspIdData() {
        return getString("ssp.ad.id.data", "");
    }

    // 是否使能ssp_ad_config配置
    public boolean isEnabled() {
        // Only the value 1 enables; a missing key reads as 0.
        return getInt("ssp.ad.id.enable", 0) == 1;
    }

    // 解析替换广告ID
    private synchronized void parseSspIdMap() {
        try {
            String adJson = getSspIdData();
            if (TextUtils.isEmpty(adJson)) {
                return;
            }
            if (adIdMap == null) {
                adIdMap = new HashMap<>();
            }
            // Example: [["s1","id1"],["s2","id2"]] maps s1 to id1 and s2 to id2. A repeated name
            // keeps its last id. A malformed entry stops parsing, and earlier pairs stay in the
            // map.
            JSONArray idJsonArray = new JSONArray(adJson);
            for (int i = 0; i < idJsonArray.length(); i++) {
                JSONArray adIdJsonArray = idJsonArray.getJSONArray(i);
                String ssp = adIdJsonArray.getString(0);
                String adId = adIdJsonArray.getString(1);
                adIdMap.put(ssp, adId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getSspAdId(String sspName) {
        // Checked on every call, so turning the flag off takes effect even after the map was
        // filled.
        if (!isEnabled()) {
            return null;
        }
        if (adIdMap == null || adIdMap.size() <= 0) {
            // Parses again on every call while no pairs are stored.
            parseSspIdMap();
        }
        if (adIdMap == null || adIdMap.size() <= 0) {
            return null;
        }
        return adIdMap.get(sspName);
    }
}
