/*
 * Sends one HTTP request on a fresh SimpleHttpClient and copies a 2xx response body into the
 * caller's stream, reporting success as a boolean. postData and postWithContentType narrow the
 * general request to a form-encoded POST or a POST with a caller-chosen type. Every Exception or
 * Error is swallowed and yields false.
 */
package unnamed;

import android.content.Context;

import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.obvabex.common.net.SimpleHttpClient;

public class HttpRequester {
    
    public boolean postData(Context context, String url, byte[] data,
            OutputStream outputStream) {
        return postWithContentType(context, url, data, outputStream,
                "application/x-www-form-urlencoded");
    }
    
    public boolean postWithContentType(Context context, String url,
            byte[] data, OutputStream outputStream, String contentType) {
        return request(context, url, data, outputStream, contentType, "POST");
    }
    
    public boolean request(Context context, String url, byte[] data,
            OutputStream outputStream, String contentType, String method) {
        boolean result = false;
        SimpleHttpClient httpClient = new SimpleHttpClient();
        httpClient.setTimeouts(5 * 1000, 30 * 1000);
        try {
            HttpResponse response = null;
            if ("POST".equals(method)) {
                HttpPost httpPost = new HttpPost(url);
                ByteArrayEntity entity = new ByteArrayEntity(data);
               
                entity.setContentType(contentType);
                httpPost.setEntity(entity);
                RequestHeaderUtil.addCommonHeaders(context.getApplicationContext(), httpPost);
                // Only POST asks for gzip, but openDecodedStream would still unwrap a gzip GET
                // reply.
                GzipHttpUtil.enableGzip(httpPost);
                response = httpClient.execute(httpPost);
            } else if ("GET".equals(method)) {
                HttpGet httpGet = new HttpGet(url);
                RequestHeaderUtil.addCommonHeaders(context.getApplicationContext(), httpGet);
                response = httpClient.execute(httpGet);
            }
            // Any method other than POST or GET leaves response null, so this line throws and the
            // catch returns false.
            StatusLine statusLine = response.getStatusLine();
            if (statusLine != null) {
                int statusCode = statusLine.getStatusCode();
                // Only 2xx codes are read; a 2xx reply without an entity also returns false,
                // because openDecodedStream gives null.
                if (statusCode >= 200 && statusCode < 300) {
                    InputStream inputStream = GzipHttpUtil
                            .openDecodedStream(response);
                    if (inputStream != null) {
                        StreamUtils.copy(inputStream, outputStream);
                        // Set only after the copy finishes; if the copy throws, false is returned
                        // and outputStream may hold part of the body.
                        result = true;
                        CloseUtils.closeQuietly(inputStream);
                    }
                }
            }
        } catch (Exception e) {
        } catch (Error e) {
        } finally {
            // Runs on every path, so each call releases the client it created.
            httpClient.release();
        }
        return result;
    }
}
