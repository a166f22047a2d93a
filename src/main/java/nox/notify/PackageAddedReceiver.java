package nox.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.miralor.core.UpdateManager;
import com.miralor.update.UpdateRecord;
import com.miralor.update.UpdateRecords;

import unnamed.UpdateInfo;
import unnamed.UpdateStatsReporter;
import unnamed.StatsEventBuilder;
import unnamed.ChannelInfo;
import unnamed.AppInstallChecker;

public class PackageAddedReceiver extends BroadcastReceiver {

    private PackageAddedReceiver() {}

    public static void register(Context context) {
        IntentFilter filter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
        filter.addAction("android.intent.action.PACKAGE_REPLACED");
        filter.addDataScheme("package");
        context.registerReceiver(new PackageAddedReceiver(), filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        if (intent.getAction() == null) return;
        if("android.intent.action.PACKAGE_ADDED".equals(intent.getAction())) {
            String pkg = intent.getData().getSchemeSpecificPart();
            String pref = UpdateRecords.getRecord(context, pkg);
            if (TextUtils.isEmpty(pref)) {
                return;
            }
            int oldVersionCode = UpdateRecords.getVersionCode(context, pkg);
            if (oldVersionCode == Integer.MIN_VALUE) {
                return;
            }
            int newVersionCode = AppInstallChecker.getVersionCode(context, pkg);
            if (newVersionCode < oldVersionCode) {
                // Not upgraded, don't report
                return;
            }
            long time = UpdateRecords.getRecordTime(context, pkg);
            if (System.currentTimeMillis() - time > 3600000) {
                // More than one hour ago, we won't track.
                return;
            }
            String installer = context.getPackageManager().getInstallerPackageName(pkg);
            UpdateStatsReporter.report(67285109, StatsEventBuilder.upgradeEvent("user_upgrade", ChannelInfo.getChannel(), installer, 0L, newVersionCode, pkg), false);

            UpdateRecord adrPref = UpdateRecords.getUpdateRecord(context, pkg);
            if (adrPref.cleanupType > -1) {
                try {
                    PackageInfo info = context.getPackageManager().getPackageInfo(pkg, 0);
                    UpdateInfo ui = new UpdateInfo(adrPref, info);
                    UpdateManager.getInstance().requestCleanup(context, ui);
                } catch (Exception e) {
                    // NameNotFoundException
                }
            }
            UpdateRecords.removeRecord(context, pkg);
        }
    }
}
