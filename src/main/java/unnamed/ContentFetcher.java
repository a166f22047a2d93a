/*
 * Posts a subclass-built body to url and returns the decoded reply, or null when no url is set.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;

import org.tercel.searchprotocol.lib.ResponseDecoder;

public abstract class ContentFetcher implements RequestBodyProvider {

    public String url = null;

    public String fetch(Context context) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        ByteArrayOutputStream output = null;
        try {
            HttpRequester requester = new HttpRequester();
            output = new ByteArrayOutputStream();
            String requestBody = buildRequestBody();
            // The boolean result is not checked, so a non-2xx reply decodes an empty buffer.
            requester.postData(context, url, requestBody.getBytes(), output);
            return ResponseDecoder.decode(output.toString());
        } catch (Exception e) {
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (Exception e) {
                }
            }
        }
        // Reached only after an exception, so failures give "" rather than null.
        return "";
    }
}
