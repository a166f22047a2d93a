/*
 * Groups four listener interfaces, one per network outcome (success, error, raw response and
 * response headers); each receives the caller's tag object so a callback can be matched to its
 * request.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public class NetworkCallbacks {
    public interface SuccessCallback extends NetworkListener {
        void onSuccess(NetworkEvent.SuccessEvent request, Object tag);
    }

    public interface ErrorCallback extends NetworkListener {
        void onError(NetworkEvent.ErrorEvent error, Object tag);
    }

    public interface ResponseCallback extends NetworkListener {
        void onResponse(anetwork.channel.aidl.e response, Object tag);
    }

    public interface HeadersCallback extends NetworkListener {
        boolean onResponseHeaders(int statusCode, Map<String, List<String>> headers, Object tag);
    }
}
