/*
 * Answers the queries of the base class a from app sources. The three a(feature, default)
 * overloads pass both arguments straight to the matching d.a overload. The string queries return
 * the channel, the install source for the application context, or one of three CloudConfig URLs.
 * Two methods return fixed constants.
 */
package unnamed;

import com.selvivo.browser.app.SuperBrowserApplication;

import org.cloud.library.d;
import org.odin.a;

public class AppInfoProvider extends a {
    @Override
    public long a(String feature, long defaultValue) {
        return d.a(feature, defaultValue);
    }

    @Override
    public int a(String feature, int defaultValue) {
        return d.a(feature, defaultValue);
    }

    @Override
    public String a(String feature, String defaultValue) {
        return d.a(feature, defaultValue);
    }

    /**
     * c and d return the same channel string.
     */
    @Override
    public String c() {
        return ChannelInfo.getChannel();
    }

    @Override
    public String d() {
        return ChannelInfo.getChannel();
    }

    @Override
    public String e() {
        return AppInstallChecker.getInstallSource(SuperBrowserApplication.mContext);
    }

    /**
     * Each CloudConfig getter returns its built-in default URL when the property file lacks the
     * key or leaves it blank.
     */
    @Override
    public String f() {
        return CloudConfig.getInstance(SuperBrowserApplication.mContext).getOdinUserUrl();
    }

    @Override
    public String g() {
        return CloudConfig.getInstance(SuperBrowserApplication.mContext).getOdinDeviceSUrl();
    }

    @Override
    public String h() {
        return CloudConfig.getInstance(SuperBrowserApplication.mContext).getOdinDeviceDUrl();
    }

    @Override
    public String a() {
        return "1.1.7.1601";
    }

    @Override
    public int b() {
        return 18;
    }
}
