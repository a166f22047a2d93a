/*
 * Gzip helpers for Apache HTTP: one asks the server for gzip, and the other opens a response body,
 * unwrapping it when the Content-Encoding header says gzip.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpMessage;
import org.apache.http.HttpResponse;

public class GzipHttpUtil {
    public static InputStream openDecodedStream(HttpResponse httpResponse) {
        try {
            HttpEntity entity = httpResponse.getEntity();
            if (entity == null) return null;

            // A missing Content-Encoding header counts as "", so the body is returned unwrapped,
            // and the comparison ignores case, so GZIP also matches.
            String encoding = entity.getContentEncoding() != null ? entity.getContentEncoding().getValue() : "";
            InputStream input;
            if ("gzip".equalsIgnoreCase(encoding)) {
                input = new GZIPInputStream(entity.getContent());
            } else {
                input = entity.getContent();
            }
            return input;
        } catch (IOException e) {
            // The generic throw sends the IOException itself to the caller unchanged, so the
            // return value is never produced.
            throw rethrowUnchecked(e);
        }
    }

    public static void enableGzip(HttpMessage message) {
        message.setHeader("Accept-Encoding", "gzip");
    }

    // Passes a checked exception on to the caller without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
