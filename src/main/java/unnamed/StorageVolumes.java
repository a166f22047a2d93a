package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's storage volumes, each with its root path: the primary (built-in) storage first,
 * then any removable card, found through the app's per-volume external files directories.
 */
public class StorageVolumes {

    public static List<Volume> getVolumes(Context context) {
        List<Volume> volumes = new ArrayList<>();
        volumes.add(new Volume(Environment.getExternalStorageDirectory().getAbsolutePath(), Volume.Type.INTERNAL));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            File[] dirs = context.getExternalFilesDirs(null);
            // Entry 0 is the primary storage; the others sit on removable volumes.
            for (int i = 1; i < dirs.length; i++) {
                if (dirs[i] != null) {
                    String path = dirs[i].getAbsolutePath();
                    int end = path.indexOf("/Android/");
                    volumes.add(new Volume(end > 0 ? path.substring(0, end) : path, Volume.Type.EXTERNAL));
                }
            }
        }
        return volumes;
    }

    /** One storage volume: its root path and whether it is built in or removable. */
    public static class Volume {
        public enum Type { INTERNAL, EXTERNAL }

        public final String path;
        public final Type type;

        Volume(String path, Type type) {
            this.path = path;
            this.type = type;
        }
    }
}
