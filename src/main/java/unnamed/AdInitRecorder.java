package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The adapters the mediation knows: each initialised adapter records its network's source tag and
 * the parse tag that strategies name it by, with its class.
 */
public class AdInitRecorder {
    private static final Map<String, String[]> ADAPTERS = new HashMap<>();

    public static synchronized void record(Context context, String sourceTag, String parseTag, String className) {
        ADAPTERS.put(parseTag, new String[]{sourceTag, className});
    }

    /** The source tag and class of the adapter recorded under the parse tag, or null. */
    public static synchronized String[] find(String parseTag) {
        return ADAPTERS.get(parseTag);
    }
}
