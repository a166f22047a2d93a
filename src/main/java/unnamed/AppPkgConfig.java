/*
 * Reads package rules from the app_pkg_config.prop config through BaseConfig and answers whether a
 * package may be used. Two JSON settings, each an array of [package, value] pairs, are parsed
 * lazily into pkgMap and nameMap whenever a check finds its map empty. isPkgAllowed lets unlisted
 * packages through and passes a listed package's stored value to PkgSignatureChecker.verify.
 * isNiPkgAllowed makes the same check but refuses unlisted packages, and refuses every package
 * when its map is empty. Neither check consults isEnabled.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("LongLogTag")
public class AppPkgConfig extends BaseConfig {
    private static volatile AppPkgConfig instance;
    private final static String NAME = "app_pkg_config.prop";
    private HashMap<String, String> pkgMap;
    private HashMap<String, String> nameMap;
    /**
     * Application context kept from getInstance and handed to PkgSignatureChecker.verify.
     */
    private Context context;

    // 构造函数
    private AppPkgConfig(Context context) {
        super(context, NAME);
        this.context = context;
    }

    // 获取单例
    public static AppPkgConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (AppPkgConfig.class) {
                if (instance == null) {
                    // Keeps the application context. The first caller creates the instance, and
                    // later calls return it whatever context they pass.
                    instance = new AppPkgConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    // 获取包名和对应校验值的配置数据
    private String getIdPkgData() {
        // The empty default means no rules, and parseIdPkgMap then leaves pkgMap as it was.
        return getString("ad.id.pkg.name", "");
    }

    // 获取包名和对应校验值的配置数据(n.i)
    private String getIdPkgNiData() {
        return getString("ad.id.pkg.name.n.i", "");
    }

    // 是否使能app_pkg_config配置
    public boolean isEnabled() {
        // Only the value 1 enables; a missing key reads as 0.
        return getInt("app.pkg.enable", 0) == 1;
    }

    // 解析包名配置
    private synchronized void parseIdPkgMap() {
        // Expects text such as [["a.b","x"],["c.d","y"]], where index 0 of each inner array is the
        // package and index 1 is the value. A repeated package keeps its last value. Malformed
        // JSON stops the loop, and pairs already put stay in the map.
        try {
            String pkgJson = getIdPkgData();
            if (TextUtils.isEmpty(pkgJson)) {
                return;
            }
            if (pkgMap == null) {
                pkgMap = new HashMap<>();
            }
            JSONArray idJsonArray = new JSONArray(pkgJson);
            for (int i = 0; i < idJsonArray.length(); i++) {
                JSONArray pkgIdJsonArray = idJsonArray.getJSONArray(i);
                String key = pkgIdJsonArray.getString(0);
                String value = pkgIdJsonArray.getString(1);
                pkgMap.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isPkgAllowed(String pkg) {
        // Parses again on every call while the map is empty, so a value that appears in the config
        // later is picked up.
        if (pkgMap == null || pkgMap.size() <= 0) {
            parseIdPkgMap();
        }
        if (pkgMap == null || pkgMap.size() <= 0) {
            // With no rules configured, every package is allowed.
            return true;
        }

        if (pkgMap.containsKey(pkg)) {
            // 获取配置中的校验值
            String verifyMd5 = pkgMap.get(pkg);
            if (TextUtils.isEmpty(verifyMd5)) {
                // A listed package with an empty value is always refused.
                return false;
            }
            // 校验签名是否一致
            return PkgSignatureChecker.verify(context, verifyMd5);
        }
        // Packages that are not listed pass.
        return true;
    }

    // 解析n.i包名配置
    private synchronized void parseNiPkgMap() {
        try {
            String pkgJson = getIdPkgNiData();
            if (TextUtils.isEmpty(pkgJson)) {
                return;
            }
            if (nameMap == null) {
                nameMap = new HashMap<>();
            }
            JSONArray idJsonArray = new JSONArray(pkgJson);
            for (int i = 0; i < idJsonArray.length(); i++) {
                JSONArray pkgIdJsonArray = idJsonArray.getJSONArray(i);
                String key = pkgIdJsonArray.getString(0);
                String value = pkgIdJsonArray.getString(1);
                nameMap.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 包名在n.i配置中且校验通过时返回true
    public boolean isNiPkgAllowed(String pkg) {
        if (nameMap == null || nameMap.size() <= 0) {
            parseNiPkgMap();
        }
        if (nameMap == null || nameMap.size() <= 0) {
            // Unlike isPkgAllowed, an empty rule set refuses every package.
            return false;
        }
        if (nameMap.containsKey(pkg)) {
            // 获取配置中包名对应的校验值
            String verifyMd5 = nameMap.get(pkg);
            if (TextUtils.isEmpty(verifyMd5)) {
                return false;
            }
            // 校验签名是否一致
            return PkgSignatureChecker.verify(context, verifyMd5);
        }
        // Unlisted packages are refused, so true needs a listed package whose value passes verify.
        return false;
    }
}
