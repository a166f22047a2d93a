package unnamed;

import android.content.Context;

public class UpdateConditions {
    public static boolean isUpdateAllowed(Context context, UpdateInfo info) {
        // has market url
        boolean allowUpdate = info.isMarketUrl();

        // both policy checks are always evaluated
        boolean enabled = UpdatePolicy.isEnabled(context);
        boolean permitted = UpdatePolicy.isPermitted(context);

        return allowUpdate && enabled && permitted;
    }

    /**
     * True only when the Play policy allows it and the installer is not the Play Store; a null
     * installer name also counts as not Play.
     */
    public static boolean isSideloaded(Context context) {
        // check policy
        boolean allowed = ChannelInfo.isOfficial();

        // allowed by sideload
        String pkg = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        allowed = !"com.android.vending".equals(pkg) && allowed;

        return allowed;
    }
}
