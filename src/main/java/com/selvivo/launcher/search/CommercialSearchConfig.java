/*
 * Loads host-based rules for rewriting search URLs from a bundled JSON asset and applies them to
 * URLs passed in. One shared instance is built lazily by init or getInstance, and reload swaps in
 * a fresh one. resolveUrl looks up the URL's host among the rules; for an empty or "/" path it
 * returns the rule's template URL, otherwise it adds or overrides query parameters from the rule.
 * It returns null for empty input, when the CommonConfig switch is off or when no rule applies.
 */
package com.selvivo.launcher.search;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.selvivo.browser.utils.FileUtils;
import com.selvivo.browser.utils.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.CommonConfig;
import unnamed.HomepageSearchManager;

/**
 * 商业搜索引擎规则 H5中转替换规则
 */
public class CommercialSearchConfig {

    /**
     * Application context, kept so reload can rebuild the instance without a context from the
     * caller.
     */
    private Context appContext;
    /**
     * Rules in asset order; findRule returns the first host match.
     */
    private List<SearchRule> rules;
    private static CommercialSearchConfig instance;

    private CommercialSearchConfig(Context context) {
        appContext = context.getApplicationContext();
        rules = new ArrayList<SearchRule>();

        // Each array element needs "domain", "comer_url" and "param_infos"; getString throws on a
        // missing key, which stops parsing at that element while rules already added are kept.
        // Empty content leaves the list empty.
        String content = FileUtils.readAssetFile(context, "se_comercial.dat");
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONArray array = new JSONArray(content);
                int len = array.length();
                for (int i = 0; i < len; ++i) {
                    JSONObject obj = array.getJSONObject(i);
                    String domain = obj.getString("domain");
                    String url = obj.getString("comer_url");
                    String infos = obj.getString("param_infos");

                    if (!TextUtils.isEmpty(domain)) {
                        SearchRule info = new SearchRule();
                        // url中存在%s需要替换成搜索基础地址
                        String baseUrl = HomepageSearchManager.getInstance(context).getChannelUrlFor(context, 0);
                        // A template containing %s gets the base URL, URL-encoded, put in place of
                        // the placeholder by composeSearchUrl; without a base URL the template is
                        // kept as written.
                        if (url.contains("%s") && !TextUtils.isEmpty(baseUrl)) {
                            url = URLUtil.composeSearchUrl(baseUrl.trim(), url, "%s");
                        }
                        info.domain = domain;
                        info.url = url;

                        if (!TextUtils.isEmpty(infos)) {
                            // Only pairs that split into exactly two parts are kept:
                            // "a=1&b&c=2=3&d=" yields just a→1, since "d=" splits into a single
                            // part.
                            String[] paramInfo = infos.split("&");
                            if (paramInfo != null && paramInfo.length >= 1) {
                                // params stays null when param_infos is empty, and resolveUrl then
                                // treats the rule as having no parameters.
                                info.params = new HashMap<String, String>();

                                for (int k = 0; k < paramInfo.length; ++k) {
                                    String[] pair = paramInfo[k].split("=");

                                    if (pair != null && pair.length == 2) {
                                        info.params.put(pair[0], pair[1]);
                                    }
                                }
                            }
                        }
                        rules.add(info);
                    }
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * 初始化
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new CommercialSearchConfig(context);
        }
    }

    /**
     * 重新加载商业搜索引擎配置
     */
    public void reload() {
        // Replaces the shared instance; a reference obtained earlier keeps its old rules, so
        // callers should call getInstance again afterwards.
        synchronized (CommercialSearchConfig.class) {
            instance = null;
            instance = new CommercialSearchConfig(appContext);
        }
    }

    /**
     * 获取引擎替换的实例
     */
    public static synchronized CommercialSearchConfig getInstance(Context context) {
        // init takes the same class lock, so concurrent first calls build only one instance.
        if (instance == null) {
            init(context);
        }
        return instance;
    }

    /**
     * Exact, case-insensitive host match, so a rule for "example.com" does not match
     * "m.example.com"; a null or empty host returns null.
     */
    private SearchRule findRule(String domain) {
        if (TextUtils.isEmpty(domain)) {
            return null;
        }

        SearchRule rule = null;
        int len = rules.size();
        for (int i = 0; i < len; ++i) {
            rule = rules.get(i);
            if (domain.equalsIgnoreCase(rule.domain)) {
                return rule;
            }
        }
        return null;
    }

    /**
     * 根据Url,返回替换后的Url, 如果不需要替换, 则返回null
     *
     * @param orgUrl 原始URL
     */
    public String resolveUrl(String orgUrl) {
        if (TextUtils.isEmpty(orgUrl)) {
            return null;
        }

        if (!CommonConfig.getInstance(appContext).isReplaceCommSearchEnabled()) {
            // 没有开启中转替换
            return null;
        }

        // The host comes from UrlUtils.getHost, while the path and query come from Uri parsing of
        // the same string.
        Uri uri = Uri.parse(orgUrl);
        String newUrl = null;
        String path = uri.getPath();
        String domain = UrlUtils.getHost(orgUrl);
        if (!TextUtils.isEmpty(path) && !TextUtils.equals(path, "/")) {
            // 域名以后的路径不是根目录 ！= "/"
            SearchRule rule = findRule(domain);
            if (rule != null) {
                String query = uri.getEncodedQuery();
                Map<String, String> params = rule.params;
                // With a non-root path, only a rule that has at least one parameter produces a
                // result; otherwise null is returned.
                if (params != null && params.size() > 0) {
                    // URL 中添加执行参数
                    if (TextUtils.isEmpty(query)) {
                        newUrl = orgUrl + "?";
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            newUrl += entry.getKey() + "=" + entry.getValue() + "&";
                        }
                        if (newUrl.endsWith("&")) {
                            newUrl = newUrl.substring(0, newUrl.length() - 1);
                        }
                    } else {
                        // Pairs with an empty key or value are skipped. A parameter absent or
                        // empty in the URL is appended; an existing one has its "key=value" text
                        // replaced in the raw query, so "q=cat&from=a" with rule {from=b} becomes
                        // "q=cat&from=b".
                        String outQuery = query;
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            String key = entry.getKey();
                            String value = entry.getValue();
                            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                                continue;
                            }
                            String keyValue = uri.getQueryParameter(key);
                            if (TextUtils.isEmpty(keyValue)) {
                                // 参数不存在
                                outQuery += ("&" + key + "=" + value);
                            } else {
                                // 参数存在，替换参数值
                                String oriPair = key + "=" + keyValue;
                                String newPair = key + "=" + value;
                                outQuery = outQuery.replace(oriPair, newPair);
                            }
                        }

                        if (!TextUtils.isEmpty(outQuery)) {
                            // The new query is put into the URL by plain string replacement of
                            // every occurrence of the old query text.
                            newUrl = orgUrl.replace(query, outQuery);
                        }
                    }
                }
            }
        } else {
            // 查找到根域名的直接替换
            SearchRule rule = findRule(domain);
            if (rule != null) {
                newUrl = rule.url;
            }
        }

        if (!TextUtils.isEmpty(newUrl)) {
            // 没有HTTP或HTTPS开头，加上http://
            if (!newUrl.startsWith("http://") && !newUrl.startsWith("https://")) {
                newUrl = "http://" + newUrl;
            }
        }
        return newUrl;
    }
}
