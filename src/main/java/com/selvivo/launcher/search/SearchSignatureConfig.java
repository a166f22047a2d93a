/*
 * Pulls the search keyword out of a search engine result URL. A shared instance loads, from a
 * bundled JSON asset, a map from host fragment to a comma-separated signature string. extractParam
 * trims the URL, picks the signature whose host fragment occurs in the URL's host, takes the text
 * after the first signature match, cuts it at the next "&" and URL-decodes it as UTF-8.
 */
package com.selvivo.launcher.search;

import android.content.Context;
import android.text.TextUtils;

import com.selvivo.browser.utils.FileUtils;
import com.selvivo.browser.utils.UrlUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 从搜索引擎URL中提取关键字
 */
public class SearchSignatureConfig {
    // 单例
    private static SearchSignatureConfig instance = null;

    /**
     * Prefixes tried in front of each signature key, in this order, when searching the URL.
     */
    private static final String[] SEPARATORS = { "?", "&", "/" };

    /**
     * Host fragment to signature string; a later duplicate domain in the asset replaces the
     * earlier one.
     */
    private Map<String, String> signatureMap;

    /**
     * 构造函数
     */
    private SearchSignatureConfig(Context context) {
        signatureMap = new HashMap<String, String>();

        // A missing "domain" or "sig" key throws and stops parsing at that element, keeping the
        // earlier entries; entries with an empty value are skipped.
        String content = FileUtils.readAssetFile(context, "se_key.dat");
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONArray array = new JSONArray(content);
                int len = array.length();
                for (int i = 0; i < len; ++i) {
                    JSONObject item = array.getJSONObject(i);
                    String domain = item.getString("domain");
                    String sigString = item.getString("sig");
                    if (!TextUtils.isEmpty(domain) && !TextUtils.isEmpty(sigString)) {
                        signatureMap.put(domain, sigString);
                    }
                }
            } catch (Exception ex) {
            }
        }
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new SearchSignatureConfig(context);
        }
    }

    /**
     * Creates the instance on first use under the class lock.
     */
    public static synchronized SearchSignatureConfig getInstance(Context context) {
        if (instance == null) {
            init(context);
        }
        return instance;
    }

    public String findSignature(String url) {
        if (!TextUtils.isEmpty(url)) {
            String domain = UrlUtils.getHost(url);
            if (!TextUtils.isEmpty(domain)) {
                if (signatureMap != null && signatureMap.size() > 0) {
                    Iterator<Map.Entry<String, String>> iter = signatureMap.entrySet().iterator();

                    Map.Entry<String, String> entry;
                    while (iter.hasNext()) {
                        entry = iter.next();
                        if (domain.contains(entry.getKey())) {
                            return entry.getValue();
                        }
                    }
                }
            }
        }
        return null;
    }

    private String extractKeyword(String url, String signature) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(signature)) {
            return null;
        }

        String keyword = null;

        String[] keys = signature.split(",");

        boolean found = false;
        for (int i = 0; i < keys.length; ++i) {
            if (found) {
                break;
            }
            for (int k = 0; k < SEPARATORS.length; ++k) {
                String code = SEPARATORS[k] + keys[i];
                int index = url.indexOf(code);
                if (index > 0) {
                    keyword = url.substring(index + code.length());
                    found = true;
                    break;
                }
            }
        }
        return keyword;
    }

    /**
     * 判断URL是否为搜索引擎结果页, 返回其中的关键字
     *
     * @param url 待检查的URL
     * @return 可能包含的关键字
     */
    public String extractParam(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        String trimUrl = url.trim();
        if (TextUtils.isEmpty(trimUrl)) {
            return null;
        }

        String keyword = null;

        String signature = findSignature(trimUrl);
        if (!TextUtils.isEmpty(signature)) {
            keyword = extractKeyword(trimUrl, signature);

            if (!TextUtils.isEmpty(keyword)) {
                // Keeps only the text before the first "&", so "cat&x=1" becomes "cat"; a keyword
                // starting with "&" is treated as no keyword.
                int endIndex = keyword.indexOf("&");
                if (endIndex > 0) {
                    keyword = keyword.substring(0, endIndex);
                } else if (endIndex == 0) {
                    keyword = null;
                }
            }
        }

        if (!TextUtils.isEmpty(keyword)) {
            try {
                // Decoding turns "%20" and "+" into spaces; if decoding throws, the keyword is
                // returned undecoded.
                keyword = URLDecoder.decode(keyword, "utf-8");
            } catch (Exception ex) {
            }
        }
        return keyword;
    }
}
