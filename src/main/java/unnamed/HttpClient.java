/*
 * Wraps one shared OkHttp client that sends RSA-encrypted JSON posts and returns their outcome on
 * the main thread. post encrypts the payload through DeviceInfo.encryptRsa and builds the request,
 * and enqueue runs it asynchronously. OkHttp's background callback then posts a SuccessRunnable or
 * FailureRunnable to the main-looper Handler. cancelAll stops every queued and running call on the
 * shared client, and each cancelled call still reports through onFailure.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public final class HttpClient {
    private OkHttpClient client;
    private Handler mainHandler;
    private static MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    private static HttpClient instance;

    private HttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Failed lookups yield an empty address list instead of an exception
        builder.dns(new Dns(){

            @Override
            public final List<InetAddress> lookup(String hostname) {
                try {
                    // A lookup failure yields an empty list, so the call fails when it finds no
                    // address to connect to, rather than inside the resolver.
                    return Dns.SYSTEM.lookup(hostname);
                } catch (Exception e) {
                    return new ArrayList(0);
                }
            }
        });
        builder.connectTimeout(10L, TimeUnit.SECONDS);
        builder.writeTimeout(10L, TimeUnit.SECONDS);
        builder.readTimeout(30L, TimeUnit.SECONDS);
        builder.addInterceptor(new Interceptor(){

            @Override
            public final Response intercept(Interceptor.Chain chain) throws IOException {
                return chain.proceed(chain.request().newBuilder().build());
            }
        });
        this.client = builder.build();
        // Bound to the main looper, so callbacks run on the UI thread whichever OkHttp thread
        // finished the call.
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Creates the shared instance lazily; synchronized so that concurrent first callers get the
     * same client.
     */
    private static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    /**
     * Transport errors and any exception while reading the body go to FailureRunnable. Any body
     * that reads as a string goes to SuccessRunnable, whatever the HTTP status code.
     */
    private void enqueue(final Callback callback, Request request) {
        this.client.newCall(request).enqueue(new okhttp3.Callback(){

            @Override
            public final void onFailure(Call call, IOException e) {
                mainHandler.post(new FailureRunnable(HttpClient.this, callback, e));
            }

            @Override
            public final void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body is read here on the OkHttp worker thread; only the finished string
                    // crosses over to the main thread.
                    String body = response.body().string();
                    mainHandler.post(new SuccessRunnable(HttpClient.this, callback, body));
                } catch (Exception e) {
                    mainHandler.post(new FailureRunnable(HttpClient.this, callback, e));
                }
            }
        });
    }

    /**
     * Cancels every call on the shared client, not only suggestion requests, and builds the client
     * first if none exists yet.
     */
    public static void cancelAll() {
        OkHttpClient client = HttpClient.getInstance().client;
        if (client != null) {
            client.dispatcher().cancelAll();
        }
    }

    // The JSON payload is sent RSA-encrypted and Base64-encoded
    public static void post(String url, JSONObject content, Callback callback) {
        HttpClient httpClient = HttpClient.getInstance();
        // encryptRsa throws unchecked exceptions for empty content or an unusable key. These reach
        // the caller of post directly and never go to the callback.
        String bodyStr = DeviceInfo.encryptRsa(content.toString(), Charset.defaultCharset(), "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDBkxN8ExKAK7opsRbK9X+I0hxSHThnPDaHSRS6QgcrV9aXnAaJARk7MXEZztlun1W1f3euBz05kgX+Y+S36nXGrhda1vW/RoKViqNxwTVKUT/NyZczTYf2Xi933e+lqQb+hQ1Qz/k+D3yk/GAGBMlGqhMeUBTZJ/M8Dtpw61Y1xwIDAQAB");
        RequestBody body = RequestBody.create(HttpClient.jsonMediaType, bodyStr);
        Request request = new Request.Builder().url(url).post(body).build();
        httpClient.enqueue(callback, request);
    }

    /**
     * onSuccess gets the raw response body text; onFailure carries no detail about the error.
     */
    public static abstract class Callback<T> {
        public abstract void onSuccess(String result);

        public abstract void onFailure();
    }

}
