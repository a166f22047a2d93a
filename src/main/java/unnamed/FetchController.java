package unnamed;

import android.content.Context;

import com.miralor.update.UpdateRecord;

import java.util.ArrayList;
import java.util.List;

import org.cloud.library.CloudClient;
import org.cloud.library.Strategy;

/**
 * Fetches the cloud's update strategies for one check and hands on the update records.
 */
public class FetchController {
    /** data is the fetched List of UpdateRecord, null when the fetch failed. */
    public interface FetchListener {
        void onFetched(boolean ok, int error, Object data);
    }

    public void fetch(final Context context, String source, final FetchListener listener) {
        CloudClient.fetch(context, new CloudClient.Callback() {
            @Override
            public void onResult(FetchResult result) {
                List<UpdateRecord> records = null;
                if (result.code == 0) {
                    records = new ArrayList<>();
                    for (Strategy strategy : CloudClient.dump(context)) {
                        records.add(new UpdateRecord(strategy));
                    }
                }
                listener.onFetched(result.code == 0, result.code, records);
            }
        });
    }
}
