package com.selvivo.browser.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.CountryCodeUtil;

/**
 * URL helpers: typed text to a URL (or null for search words), search URLs from an engine
 * template, host and domain of a URL, and the URL kinds the browser treats apart.
 */
public class UrlUtils {

    /** URLs the browser loads itself: web and file schemes, inline schemes, user@host. */
    public static final Pattern URL_PATTERN = Pattern.compile(
            "(?i)((?:http|https|file):\\/\\/|(?:inline|data|about|javascript):|(?:.*:.*@))(.*)");

    /**
     * Returns the text as a loadable URL: a scheme URL (scheme lowercased), or a bare host or
     * address completed to http://. Returns null when the text is words for a search.
     */
    public static String smartUrlFilter(String text) {
        if (text == null) {
            return null;
        }
        String inUrl = text.trim();
        boolean hasSpace = inUrl.indexOf(' ') != -1;
        Matcher matcher = URL_PATTERN.matcher(inUrl);
        if (matcher.matches()) {
            String scheme = matcher.group(1);
            String lcScheme = scheme.toLowerCase(Locale.US);
            if (!lcScheme.equals(scheme)) {
                inUrl = lcScheme + matcher.group(2);
            }
            if (hasSpace && Patterns.WEB_URL.matcher(inUrl).matches()) {
                inUrl = inUrl.replace(" ", "%20");
            }
            return inUrl;
        }
        if (!hasSpace && Patterns.WEB_URL.matcher(inUrl).matches()) {
            return URLUtil.guessUrl(inUrl);
        }
        return null;
    }

    /**
     * Puts the encoded query in place of "%s" in the engine's template, and the country code in
     * place of "%c". Null when the template has no "%s".
     */
    public static String buildSearchUrl(Context context, String query, String template) {
        String url = URLUtil.composeSearchUrl(query, template, "%s");
        if (url != null && url.contains("%c")) {
            url = URLUtil.composeSearchUrl(CountryCodeUtil.getCountryCode(context), url, "%c");
        }
        return url;
    }

    /**
     * The data of a VIEW intent, the copied link of the copied-link notification, or else the
     * "query" extra when it is a URL. Null for search words or when the intent carries none.
     */
    public static String getUrlFromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
            return intent.getData().toString();
        }
        if ("action_copy_open_url".equals(intent.getAction())) {
            return smartUrlFilter(intent.getStringExtra("extra_copy_url"));
        }
        return smartUrlFilter(intent.getStringExtra("query"));
    }

    /** The first web address in the text, or "" when it holds none. */
    public static String extractUrl(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        return matcher.find() ? matcher.group() : "";
    }

    /** Throws IllegalArgumentException when the text holds no web address. */
    public static void checkUrl(String text) {
        if (TextUtils.isEmpty(extractUrl(text))) {
            throw new IllegalArgumentException("not a url: " + text);
        }
    }

    /** Lowercase host of a URL or of a bare "host/path"; "" when there is none. */
    public static String getHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String s = url.trim();
        if (!s.contains("://")) {
            s = "http://" + s;
        }
        String host = Uri.parse(s).getHost();
        return host == null ? "" : host.toLowerCase(Locale.US);
    }

    /** The host without a leading "www.": the tile title and label, and the rule index key. */
    public static String getHostName(String url) {
        String host = getHost(url);
        return host.startsWith("www.") ? host.substring(4) : host;
    }

    /**
     * The registrable domain of a URL or host ("news.bbc.co.uk" gives "bbc.co.uk"); an IP address
     * stays whole. Null when there is no host.
     */
    public static String getMainDomain(String url) {
        String host = getHost(url);
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        if (host.matches("[0-9.]+") || host.indexOf(':') != -1) {
            return host;
        }
        String[] labels = host.split("\\.");
        int n = labels.length;
        if (n <= 2) {
            return host;
        }
        int keep = 2;
        if (labels[n - 1].length() == 2
                && labels[n - 2].matches("com|net|org|gov|edu|co|ac|or|ne|go|gob|mil")) {
            keep = 3;
        }
        return TextUtils.join(".", Arrays.copyOfRange(labels, n - keep, n));
    }

    public static boolean isSameDomain(String url1, String url2) {
        String domain = getMainDomain(url1);
        return domain != null && domain.equals(getMainDomain(url2));
    }

    /** True when the URL's host is the given host or one of its subdomains. */
    public static boolean matchesHost(String url, String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        String urlHost = getHost(url);
        host = host.toLowerCase(Locale.US);
        return urlHost.equals(host) || urlHost.endsWith("." + host);
    }

    public static boolean matchesAnyDomain(List<String> domains, String url) {
        for (String domain : domains) {
            if (matchesHost(url, domain)) {
                return true;
            }
        }
        return false;
    }

    /** An http or https URL. */
    public static boolean isValidUrl(String url) {
        return URLUtil.isNetworkUrl(url);
    }

    /** Pages that are no web page (blank, asset, about:, javascript:...): no ads, no video rules. */
    public static boolean isExcludedUrl(String url) {
        return !isValidUrl(url);
    }

    /** The browser's own pages and inline URLs: assets, about: and javascript:. */
    public static boolean isInternalUrl(String url) {
        if (url == null) {
            return false;
        }
        String s = url.trim().toLowerCase(Locale.US);
        return s.startsWith("file:///android_asset/") || s.startsWith("about:")
                || s.startsWith("javascript:");
    }

    public static boolean isBlankPage(String url) {
        return TextUtils.isEmpty(url) || "about:blank".equals(url)
                || (url.startsWith("file:///android_asset/") && url.endsWith("blank.html"));
    }

    /** market:// links and Play Store app pages. */
    public static boolean isMarketUrl(String url) {
        if (url == null) {
            return false;
        }
        String s = url.toLowerCase(Locale.US);
        return s.startsWith("market://") || s.startsWith("https://play.google.com/store/apps")
                || s.startsWith("http://play.google.com/store/apps");
    }

    public static boolean isM3u8Url(String url) {
        return url != null && url.toLowerCase(Locale.US).contains(".m3u8");
    }

    public static boolean isMp3Url(String url) {
        return "mp3".equals(getUrlExtension(url));
    }

    public static boolean isImageUrl(String url) {
        return getUrlExtension(url).matches("png|jpg|jpeg|gif|webp|bmp|ico|svg");
    }

    public static boolean isScriptUrl(String url) {
        return "js".equals(getUrlExtension(url));
    }

    public static boolean isStylesheetUrl(String url) {
        return "css".equals(getUrlExtension(url));
    }

    /** True when the URL has a path below the site root. */
    public static boolean hasPagePath(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String path = Uri.parse(url).getPath();
        return !TextUtils.isEmpty(path) && !"/".equals(path);
    }

    /** Lowercased, without the #fragment and a trailing "/": one form per page. */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }
        String s = url.trim().toLowerCase(Locale.US);
        int hash = s.indexOf('#');
        if (hash >= 0) {
            s = s.substring(0, hash);
        }
        return s.endsWith("/") ? s.substring(0, s.length() - 1) : s;
    }

    /** The URL without its query and fragment. */
    public static String shortenUrl(String url) {
        if (url == null) {
            return null;
        }
        int end = url.indexOf('?');
        int hash = url.indexOf('#');
        if (end < 0 || (hash >= 0 && hash < end)) {
            end = hash;
        }
        return end > 0 ? url.substring(0, end) : url;
    }

    private static String getUrlExtension(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return MimeTypeMap.getFileExtensionFromUrl(url).toLowerCase(Locale.US);
    }
}
