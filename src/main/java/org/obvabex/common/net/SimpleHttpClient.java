package org.obvabex.common.net;

import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

import java.io.IOException;

/**
 * One Apache HTTP client for a request or a few: the timeouts are set before the first request,
 * and release closes it with its connections.
 */
public class SimpleHttpClient {
    private int connectTimeout;
    private int readTimeout;
    private CloseableHttpClient client;

    public void setTimeouts(int connectMs, int readMs) {
        connectTimeout = connectMs;
        readTimeout = readMs;
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        if (client == null) {
            client = HttpClients.custom().setDefaultRequestConfig(RequestConfig.custom()
                    .setConnectTimeout(connectTimeout).setSocketTimeout(readTimeout).build()).build();
        }
        return client.execute(request);
    }

    public void release() {
        if (client != null) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
            client = null;
        }
    }
}
