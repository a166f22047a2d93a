/*
 * Reads a properties file once into a process-wide instance and exposes each service address
 * through a getter that prefers the file's value and otherwise returns a built-in default. Any
 * failure while opening or loading the file is dropped and leaves the properties empty, so every
 * getter then returns its default. The class offers no way to load the file again once the
 * instance exists.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.selvivo.browser.utils.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 远程配置
 */

public class CloudConfig {
    private final Properties properties = new Properties();

    private CloudConfig(Context context) {
        InputStream is = null;
        try {
            is = FileUtils.openInputStream(context, "cloud_config.prop");
            properties.load(is);
        } catch (Exception e) {

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public String getProperty(String property) {
        // Returns null for a missing key; the getters below use TextUtils.isEmpty so that a null
        // value and an empty value are treated alike.
        return properties.getProperty(property);
    }

    private static volatile CloudConfig instance;

    public static CloudConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (CloudConfig.class) {
                if (instance == null) {
                    // Only the application context reaches the loader, and any context passed to
                    // later calls is ignored once the instance exists.
                    instance = new CloudConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public String getAttrSyncUrl() {
        String result = getProperty("attr_sync_url");
        // Example: an absent or blank attr_sync_url yields the default, while any non-empty text,
        // even a single space, is returned as it is.
        return TextUtils.isEmpty(result) ? "http://u.cloudsvc.example/getconf" : result;
    }

    public String getFileSyncUrl() {
        String result = getProperty("file_sync_url");
        return TextUtils.isEmpty(result) ? "http://u.cloudsvc.example/getinfo" : result;
    }

    /**
     * 精灵用户体系主域名
     */
    public String getOdinUserUrl() {
        String result = getProperty("odin_user_url");
        return TextUtils.isEmpty(result) ? "https://suser.cloudsvc.example/v4/u/w" : result;
    }

    public String getOdinDeviceSUrl() {
        String result = getProperty("odin_device_s_url");
        return TextUtils.isEmpty(result) ? "https://suser.cloudsvc.example/v4/ds/w" : result;
    }

    public String getOdinDeviceDUrl() {
        String result = getProperty("odin_device_d_url");
        return TextUtils.isEmpty(result) ? "https://suser.cloudsvc.example/v4/dd/w" : result;
    }

    public String getAlexProductUrl() {
        String result = getProperty("alex_product_url");
        return TextUtils.isEmpty(result) ? "https://s.cloudsvc.example/v5/r/w" : result;
    }

    public String getAlexAdUrl() {
        String result = getProperty("alex_ad_url");
        return TextUtils.isEmpty(result) ? "https://sbiz.cloudsvc.example/v5/s/w" : result;
    }

    /**
     * 获取异常上报的域名
     */
    public String getCrashUploadHost() {
        String result = getProperty("crash_upload_host");
        // The default here is a bare host with no scheme, unlike the URL defaults around it.
        return TextUtils.isEmpty(result) ? "crash.cloudsvc.example" : result;
    }


    /**
     * 获取异常上报的url
     */
    public String getCrashUploadUrl() {
        String result = getProperty("crash_upload_url");
        return TextUtils.isEmpty(result) ? "http://crash.cloudsvc.example/xspv.php" : result;
    }


    public String getRegisterUrl() {
        // The key is read exactly as spelled here, so the file must use this spelling to override
        // the default.
        String result = getProperty("regester_url");
        return TextUtils.isEmpty(result) ? "http://r.cloudsvc.example" : result;
    }

    public String getTagUrl() {
        String result = getProperty("tag_url");
        return TextUtils.isEmpty(result) ? "http://u.cloudsvc.example" : result;
    }
}
