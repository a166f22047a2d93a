package com.selvivo.browser.videodownload;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.selvivo.browser.utils.FileUtils;
import com.selvivo.browser.utils.UrlUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CloseUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import unnamed.StreamUtils;

public class VideoRuleManager {
    private static volatile VideoRuleManager instance;
    /**
     * Maps a host to the common rules that begin with it. It stays null when the common array is
     * missing or empty, which makes matchType return 0.
     */
    private Map<String, List<String>> hostIndex;
    private List<String> commonHosts = new ArrayList();
    private List<String> socialHosts = new ArrayList();
    private List<String> directDownloadHosts = new ArrayList();
    private List<String> copyrightHosts = new ArrayList();
    private List<String> preloadHosts = new ArrayList();
    private List<String> optimizeHosts = new ArrayList();
    private List<String> changeUaHosts = new ArrayList();
    /**
     * Set after the first load attempt even when reading or parsing failed, so loadRules never
     * retries. reload is the way to read the file again.
     */
    private boolean loaded = false;

    private VideoRuleManager() {
    }

    public void loadRules(Context context) {
        synchronized (VideoRuleManager.class) {
            if (!this.loaded) {
                String rulesText = readRuleText(context);
                parseRules(rulesText);
            }
            this.loaded = true;
        }
    }

    public static VideoRuleManager getInstance() {
        if (instance == null) {
            synchronized (VideoRuleManager.class) {
                if (instance == null) {
                    instance = new VideoRuleManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds and loads a fresh instance under the class lock. Callers that kept the old reference
     * keep its old rules, so fetch the manager through getInstance afterwards. loadRules re-enters
     * the same lock, which Java allows.
     */
    public void reload(Context context) {
        synchronized (VideoRuleManager.class) {
            instance = new VideoRuleManager();
            instance.loadRules(context);
        }
    }

    public boolean isRuleMatch(String url) {
        int urlType = matchType(url);
        return 2 == urlType;
    }

    /**
     * Returns 0 when no rule is indexed for the url's host, 1 when rules exist but none matches,
     * and 2 when one of them matches.
     */
    public int matchType(String url) {
        // An empty URL, a URL UrlUtils excludes, an empty index and an unloaded manager all count
        // as having no rule.
        if (TextUtils.isEmpty(url) || this.hostIndex == null || this.hostIndex.size() == 0 || !this.loaded || UrlUtils.isExcludedUrl(url)) {
            return 0;
        }
        // The host lookup tries getHostName, then getHost, then getHost without a leading "m.". So
        // a rule indexed under example.com also covers m.example.com.
        List<String> regList = this.hostIndex.get(UrlUtils.getHostName(url));
        if (regList == null) {
            String hostName = UrlUtils.getHost(url);
            regList = this.hostIndex.get(hostName);
            if (regList == null && hostName.startsWith("m.") && regList == null) {
                regList = this.hostIndex.get(hostName.substring(2));
            }
        }
        if (regList != null && regList.size() > 0) {
            boolean b = false;
            for (int i = 0; i < regList.size(); i++) {
                String reg = regList.get(i);
                if (!TextUtils.isEmpty(reg)) {
                    b = reg.contains("*") && matchWildcard(url, reg)
                            || reg.contains("/^#") && matchHostPrefix(url, reg)
                            || url.contains(reg);
                    if (b) {
                        return 2;
                    }
                }
            }
            if (!b) {
                return 1;
            }
            return 2;
        }
        return 0;
    }

    /**
     * True when the URL's host matches any social entry. isDirectDownload, isCopyright, isPreload
     * and isOptimize use the same guard-then-scan pattern on their own lists.
     */
    public boolean isSocial(String url) {
        if (TextUtils.isEmpty(url) || this.socialHosts.size() == 0 || !this.loaded || UrlUtils.isExcludedUrl(url)) {
            return false;
        }
        for (int i = 0; i < this.socialHosts.size(); i++) {
            if (UrlUtils.matchesHost(url, this.socialHosts.get(i))) {
                return true;
            }
        }
        return false;
    }

    public boolean isDirectDownload(String url) {
        if (TextUtils.isEmpty(url) || this.directDownloadHosts.size() == 0 || !this.loaded || UrlUtils.isExcludedUrl(url)) {
            return false;
        }
        for (int i = 0; i < this.directDownloadHosts.size(); i++) {
            if (UrlUtils.matchesHost(url, this.directDownloadHosts.get(i))) {
                return true;
            }
        }
        return false;
    }

    public boolean isVimeoHome(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (TextUtils.equals(url, "https://vimeo.com/home") || TextUtils.equals(url, "http://vimeo.com/home")) {
            return true;
        }
        return false;
    }

    public boolean isPlainUrl(String url) {
        return (isSocial(url) || isCopyright(url) || isDirectDownload(url) || matchType(url) != 0) ? false : true;
    }

    public boolean isCopyright(String url) {
        if (TextUtils.isEmpty(url) || this.copyrightHosts.size() == 0 || !this.loaded || UrlUtils.isExcludedUrl(url)) {
            return false;
        }
        for (int i = 0; i < this.copyrightHosts.size(); i++) {
            if (UrlUtils.matchesHost(url, this.copyrightHosts.get(i))) {
                return true;
            }
        }
        return false;
    }

    public boolean isPreload(String url) {
        if (TextUtils.isEmpty(url) || this.preloadHosts.size() == 0 || !this.loaded || UrlUtils.isExcludedUrl(url)) {
            return false;
        }
        for (int i = 0; i < this.preloadHosts.size(); i++) {
            if (UrlUtils.matchesHost(url, this.preloadHosts.get(i))) {
                return true;
            }
        }
        return false;
    }

    public boolean isOptimize(String url) {
        if (TextUtils.isEmpty(url) || this.optimizeHosts.size() == 0 || !this.loaded || UrlUtils.isExcludedUrl(url)) {
            return false;
        }
        for (int i = 0; i < this.optimizeHosts.size(); i++) {
            if (UrlUtils.matchesHost(url, this.optimizeHosts.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the host is in the change-UA list and it has common rules of which none
     * matches this URL (matchType 1). The first listed host that matches decides the answer.
     */
    public boolean isChangeUa(String url) {
        if (TextUtils.isEmpty(url) || this.changeUaHosts.size() == 0 || !this.loaded || UrlUtils.isExcludedUrl(url)) {
            return false;
        }
        for (int i = 0; i < this.changeUaHosts.size(); i++) {
            if (UrlUtils.matchesHost(url, this.changeUaHosts.get(i))) {
                int rule = matchType(url);
                return rule == 1;
            }
        }
        return false;
    }

    public int getUrlType(String url) {
        int type = VideoInfo.TYPE_NONE;
        if (!TextUtils.isEmpty(url) && this.loaded) {
            if (isCopyright(url)) {
                type = VideoInfo.TYPE_EMBED;
            } else if (isSocial(url)) {
                type = VideoInfo.TYPE_DIRECT;
            } else if (isVimeoHome(url)) {
                type = VideoInfo.TYPE_SOCIAL;
            } else if (isDirectDownload(url)) {
                type = VideoInfo.TYPE_PLAYLIST;
            } else {
                int typeByVideoRule = matchType(url);
                if (typeByVideoRule == 2) {
                    type = VideoInfo.TYPE_PAGE;
                } else if (typeByVideoRule == 0) {
                    type = 6;
                }
            }
        }
        return type;
    }

    private boolean matchesCopyrightRule(String url) {
        if (TextUtils.isEmpty(url) || this.copyrightHosts.size() == 0) {
            return false;
        }
        for (int i = 0; i < this.copyrightHosts.size(); i++) {
            if (UrlUtils.matchesHost(url, this.copyrightHosts.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the whole file as UTF-8 text and closes the stream either way. An IOException gives
     * null, which parseRules treats like empty text.
     */
    private String readRuleText(Context context) {
        InputStream is = FileUtils.openInputStream(context, "v_s_r.dat");
        try {
            return StreamUtils.readString(is, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeQuietly(is);
        }
        return null;
    }

    private void parseRules(String rulesText) {
        if (!TextUtils.isEmpty(rulesText)) {
            try {
                // Missing keys give null arrays, which every helper ignores. Any exception is
                // swallowed, so the lists filled so far stay and the rest remain empty.
                JSONObject root = JSON.parseObject(rulesText);
                addAllItems(root.getJSONArray("copyright"), this.copyrightHosts);
                indexCommonRules(root.getJSONArray("common"));
                // The common array is read twice: once grouped into hostIndex and once as a flat
                // list of its hosts.
                addHostNames(root.getJSONArray("common"), this.commonHosts);
                addFilteredItems(root.getJSONArray("social"), this.socialHosts);
                addFilteredItems(root.getJSONArray("direct_download"), this.directDownloadHosts);
                addPreloadItems(root.getJSONArray("preload"), this.preloadHosts);
                addOptimizeItems(root.getJSONArray("optimize"), this.optimizeHosts);
                addChangeUaItems(root.getJSONArray("changeua"), this.changeUaHosts);
            } catch (Exception e) {
            }
        }
    }

    private void addAllItems(JSONArray array, List<String> target) {
        if (array != null && target != null) {
            for (int i = 0; i < array.size(); i++) {
                target.add(array.getString(i));
            }
        }
    }

    private void addFilteredItems(JSONArray array, List<String> target) {
        if (array != null && target != null) {
            for (int i = 0; i < array.size(); i++) {
                String v = array.getString(i);
                if (!TextUtils.isEmpty(v) && !matchesCopyrightRule(v)) {
                    target.add(v);
                }
            }
        }
    }

    private void indexCommonRules(JSONArray array) {
        if (array != null) {
            int size = array.size();
            if (size > 0 && this.hostIndex == null) {
                this.hostIndex = new HashMap(size);
            }
            for (int i = 0; i < array.size(); i++) {
                String v = array.getString(i);
                if (!TextUtils.isEmpty(v) && !matchesCopyrightRule(v)) {
                    // Rules are grouped by the text before the first "/", so "example.com/watch"
                    // and "example.com/embed" share the list under "example.com".
                    String host = extractHost(v);
                    if (!TextUtils.isEmpty(host)) {
                        List<String> list = this.hostIndex.get(host);
                        if (list != null) {
                            list.add(v);
                        } else {
                            List<String> list2 = new ArrayList<>();
                            list2.add(v);
                            this.hostIndex.put(host, list2);
                        }
                    }
                }
            }
        }
    }

    private void addHostNames(JSONArray array, List<String> target) {
        if (array != null && target != null) {
            for (int i = 0; i < array.size(); i++) {
                String v = array.getString(i);
                if (!TextUtils.isEmpty(v) && !matchesCopyrightRule(v)) {
                    String host = extractHost(v);
                    if (!TextUtils.isEmpty(host)) {
                        target.add(host);
                    }
                }
            }
        }
    }

    /**
     * Returns the text before the first "/", or the whole rule when it has no "/" or starts with
     * one. For example, "a.com/v" gives "a.com" and "/v" gives "/v".
     */
    private String extractHost(String rule) {
        if (TextUtils.isEmpty(rule)) {
            return null;
        }
        int index = rule.indexOf("/");
        if (index > 0) {
            return rule.substring(0, index);
        }
        return rule;
    }

    private void addPreloadItems(JSONArray array, List<String> target) {
        addRawItems(array, target);
    }

    private void addOptimizeItems(JSONArray array, List<String> target) {
        addRawItems(array, target);
    }

    private void addChangeUaItems(JSONArray array, List<String> target) {
        addRawItems(array, target);
    }

    private void addRawItems(JSONArray array, List<String> target) {
        if (array != null && target != null) {
            for (int i = 0; i < array.size(); i++) {
                target.add(array.getString(i));
            }
        }
    }

    // every non-empty part between '*' must occur in the url, in order
    private boolean matchWildcard(@NonNull String url, @NonNull String reg) {
        String[] result = reg.split("\\*");
        boolean flag = false;
        String str = url;
        for (int i = 0; i < result.length; i++) {
            String fragment = result[i];
            if (!TextUtils.isEmpty(fragment) && !str.contains(fragment)) {
                return flag;
            }
            str = str.substring(str.indexOf(fragment) + fragment.length());
        }
        flag = true;
        return flag;
    }

    /**
     * The rule text before its first "/" must appear inside the URL's host, and
     * UrlUtils.hasPagePath must accept the URL. A rule with no "/", or one starting with "/",
     * never matches.
     */
    private boolean matchHostPrefix(@NonNull String url, @NonNull String reg) {
        String host = UrlUtils.getHost(url);
        int end = reg.indexOf("/");
        if (end <= 0) {
            return false;
        }
        return !TextUtils.isEmpty(host) && host.contains(reg.substring(0, end)) && UrlUtils.hasPagePath(url);
    }
}
