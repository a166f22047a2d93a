package com.selvivo.browser.webview;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the calls that page scripts send to the app as URLs of the app's own schemes, in the form
 * "scheme://methodName?arg1&arg2", each argument URL-encoded.
 */
public class JsMessageParser {

    /**
     * The method name, or null when the message has no "://".
     */
    public static String getMethodName(String message) {
        int start = message == null ? -1 : message.indexOf("://");
        if (start < 0) {
            return null;
        }
        start += 3;
        int end = message.indexOf('?', start);
        return message.substring(start, end < 0 ? message.length() : end);
    }

    /**
     * The decoded arguments in order; empty when there are none, null for no message.
     */
    public static List<String> getParams(String message) {
        if (message == null) {
            return null;
        }
        List<String> params = new ArrayList<String>();
        int start = message.indexOf('?');
        if (start >= 0 && start < message.length() - 1) {
            for (String part : TextUtils.split(message.substring(start + 1), "&")) {
                params.add(Uri.decode(part));
            }
        }
        return params;
    }
}
