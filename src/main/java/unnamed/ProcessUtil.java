package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.selvivo.browser.app.SuperBrowserApplication;

import java.util.List;

/**
 * Name of the process this code runs in, from the running processes of the app ("" when it is not
 * listed).
 */
public class ProcessUtil {

    public static String getProcessName() {
        ActivityManager am = (ActivityManager) SuperBrowserApplication.mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return "";
    }
}
