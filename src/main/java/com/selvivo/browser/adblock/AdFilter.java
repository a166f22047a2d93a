/*
 * Decides whether a request address should be blocked by matching it against a per-domain JSON
 * table and line-based block and allow lists. loadRules is gated by the cloud config and the user
 * setting. It queues the domain table load on TaskExecutor and registers a listener that parses
 * adb.txt into keyword buckets. Each supported rule line is filed under one 8-character keyword
 * taken from its text, and lookups try every 8-character window of the address. Domain rules come
 * first, then the allow list, then the block list. While either source is loading, nothing is
 * blocked.
 */
package com.selvivo.browser.adblock;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.selvivo.browser.app.SuperBrowserApplication;
import com.selvivo.browser.download.DownloadDataManager;
import com.selvivo.browser.sp.BrowserSettings;
import com.selvivo.browser.utils.FileUtils;
import com.selvivo.browser.utils.UrlUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.CommonConfig;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import unnamed.TaskExecutor;

public class AdFilter {
    private Context context;
    /**
     * Cached copy of the user setting; shouldBlock reads only this copy, so refreshEnabled must be
     * called after the setting changes.
     */
    private boolean adBlockEnabled;
    /**
     * Maps a keyword to its rules; each key is an 8-character slice chosen by findKeyword.
     */
    private ArrayMap<String, List<AdBlockRule>> blockRules = new ArrayMap<>();
    private ArrayMap<String, List<AdBlockRule>> allowRules = new ArrayMap<>();
    /**
     * Set by loadRules before the listener is registered. Cleared when the adb.txt parse ends or
     * the file cannot be opened. While it is true, shouldBlock blocks nothing and repeated
     * loadRules calls return early.
     */
    private volatile boolean rulesLoading;
    private boolean domainLoading;
    /**
     * Set by the first shouldBlock call that finds no block rules, so that only that call triggers
     * loadRules.
     */
    private boolean rulesRequested;
    private AdDomainLoader domainLoader;
    /**
     * Maps a domain to its parsed rules from adb_domain.dat; filled by loadDomainRules and
     * consulted before the keyword maps.
     */
    private HashMap<String, List<AdBlockRule>> domainRules;
    private AdBlockRuleParser ruleParser;
    private AdBlockRuleManager taskRunner;
    private static AdFilter instance = null;

    /**
     * Lazy singleton; synchronized so that only one instance is created.
     */
    public static synchronized AdFilter getInstance() {
        if (instance == null) {
            instance = new AdFilter();
        }
        return instance;
    }

    private AdFilter() {
        context = SuperBrowserApplication.mContext;
        adBlockEnabled = BrowserSettings.getInstance(context).isAdBlockEnabled();
        domainLoader = new AdDomainLoader();
        ruleParser = new AdBlockRuleParser();
        taskRunner = AdBlockRuleManager.getInstance(context);
    }

    public synchronized void loadRules() {
        if (!CommonConfig.getInstance(context).isAdblockCloudEnabled()) {
            return;
        }
        if (!BrowserSettings.getInstance(context).isAdBlockEnabled()) {
            return;
        }
        // The domain table load is queued on every call that passes the two gates; the task itself
        // returns early when the table is already filled or loading.
        loadDomainRules();
        if (rulesLoading) {
            return;
        }
        // Once block rules are present, adb.txt is parsed again only after reset empties the maps.
        if (blockRules != null && blockRules.size() > 0) {
            return;
        }
        rulesLoading = true;
        // The parse runs inside onRuleUpdated, whenever the rule manager invokes it.
        taskRunner.setListener(new AdBlockRuleManager.AdBlockRuleListener() {
            @Override
            public void onRuleUpdated() {
                InputStream is = null;
                InputStreamReader isr = null;
                BufferedReader reader = null;
                is = FileUtils.openInputStream(context, "adb.txt");
                // With no rule file, the flag is cleared so shouldBlock stops waiting, and the
                // existing maps are kept.
                if (null == is) {
                    rulesLoading = false;
                    return;
                }
                try {
                    String line = null;
                    int ruleCount = 0;
                    isr = new InputStreamReader(is);
                    reader = new BufferedReader(isr);
                    rulesLoading = true;
                    // Both maps are emptied before the file is read, so each update replaces the
                    // rules instead of adding to them.
                    clearRules();
                    while ((line = reader.readLine()) != null) {
                        if (ruleParser.isUnsupportedRule(line)) {
                            continue;
                        }
                        try {
                            String prefix = null;
                            String suffix = null;
                            String key = null;
                            // Allow rules lose their first two characters before being filed in
                            // allowRules; every other supported line is a block rule.
                            if (ruleParser.isWhitelistRule(line)) {
                                line = line.substring(2);
                                prefix = getRulePrefix(line);
                                suffix = getRuleSuffix(line);
                                // A rule with no usable keyword is dropped, for example a pattern
                                // shorter than 8 characters after trimming.
                                key = findKeyword(line, allowRules, prefix, suffix);
                                if (!TextUtils.isEmpty(key)) {
                                    addRule(allowRules, key, line);
                                }
                            } else {
                                prefix = getRulePrefix(line);
                                suffix = getRuleSuffix(line);
                                key = findKeyword(line, blockRules, prefix, suffix);
                                if (!TextUtils.isEmpty(key)) {
                                    addRule(blockRules, key, line);
                                }
                            }
                            // Counts every supported line that got this far without throwing,
                            // whether or not it was filed, and stops after 50000.
                            ruleCount++;
                            if (ruleCount >= 50000) {
                                break;
                            }
                        } catch (Exception e) {
                        }
                    }

                } catch (Exception e) {
                } finally {
                    try {
                        if (reader != null) {
                            reader.close();
                        }

                        if (isr != null) {
                            isr.close();
                        }

                        if (is != null) {
                            is.close();
                        }
                    } catch (Exception e) {
                    }

                    // Cleared in finally so that a failed read still lets shouldBlock resume.
                    rulesLoading = false;
                }
            }
        });


    }

    private void loadDomainRules() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (domainRules != null && domainRules.size() > 0) {
                    return;
                }
                if (domainLoader == null) {
                    return;
                }
                if (domainLoading) {
                    return;
                }
                String json = domainLoader.readDomainFile(context);
                // domainLoading is raised only after the file read, for the JSON parse;
                // shouldBlock blocks nothing while it is set.
                domainLoading = true;
                try {
                    JSONArray jsonArray = JSON.parseArray(json);
                    int size = jsonArray.size();
                    // Expects an array of objects such as
                    // {"domain":"example.com","ruleList":["||ads.example.com^"]}. Each string is
                    // parsed into an AdBlockRule and the list is stored under its domain; a
                    // repeated domain keeps its last entry.
                    if (domainRules == null && size > 0) {
                        domainRules = new HashMap<>(size);
                    }
                    for (int i = 0; i < size; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String domain = jsonObject.getString("domain");
                        JSONArray jsonArray1 = jsonObject.getJSONArray("ruleList");
                        int count = jsonArray1.size();
                        List<AdBlockRule> rules = null;
                        if (count > 0) {
                            rules = new ArrayList<>(count);
                        }
                        for (int j = 0; j < count; j++) {
                            String rule = jsonArray1.getString(j);
                            rules.add(ruleParser.parseRule(rule));
                        }
                        domainRules.put(domain, rules);
                    }
                } catch (Exception e) {
                } finally {
                    // Any parse error is swallowed; entries stored before the error stay in the
                    // table.
                    domainLoading = false;
                }
            }
        });
    }

    private void clearRules() {
        if (blockRules != null) {
            blockRules.clear();
        }
        if (allowRules != null) {
            allowRules.clear();
        }
    }


    /**
     * uri keys the whitelist and the per-domain table. pageUrl is the address matched against
     * rules. currentPageUrl is the page it is compared with for the party and domain options.
     */
    public boolean shouldBlock(String uri, String pageUrl, String currentPageUrl) {
        if (!adBlockEnabled) {
            return false;
        }
        if (TextUtils.isEmpty(pageUrl) || TextUtils.isEmpty(currentPageUrl)) {
            return false;
        }

        if (!CommonConfig.getInstance(context).isAdblockCloudEnabled()) {
            return false;
        }
        // The first call that finds no block rules starts loading and reports no block; later
        // calls fall through to matching.
        if (blockRules == null || (!rulesRequested && blockRules.size() == 0)) {
            rulesRequested = true;
            loadRules();
            return false;
        }
        if (rulesLoading || domainLoading) {
            return false;
        }

        // A request for the page's own address is never blocked.
        if (TextUtils.equals(pageUrl, currentPageUrl)) {
            return false;
        }

        if (AdWhiteList.getInstance(context).isWhiteListed(uri)) {
            return false;
        }


        // Only addresses starting with "http", such as http and https, are matched.
        if (!pageUrl.startsWith("http")) {
            return false;
        }

        // Long addresses are cut to 300 characters, which limits matchesRuleMap to at most 293
        // windows of 8 characters.
        if (pageUrl.length() > 300) {
            pageUrl = pageUrl.substring(0, 300);
        }
        return matchesRules(uri, pageUrl, currentPageUrl);
    }

    public void refreshEnabled() {
        adBlockEnabled = BrowserSettings.getInstance(context).isAdBlockEnabled();
        if (adBlockEnabled) {
            loadRules();
        }
    }


    /**
     * Queues a PageAdRecord holding the main domain of rule, with type as its rule item. Nothing
     * is queued when no main domain can be derived, and any exception is swallowed.
     */
    public void download(String rule, String type, MarkedAdCountCallback callback) {
        try {
            String host = null;
            PageAdRecord record = new PageAdRecord();
            host = UrlUtils.getMainDomain(rule);
            if (host == null) {
                return;
            }
            record.host = host;
            record.ruleItem = type;
            DownloadDataManager.getInstance().queueRule(record, callback);
        } catch (Exception e) {
        }
    }

    /**
     * Like download, but queues a removal record carrying the main domain and the ad count, with
     * no callback.
     */
    public void downloadWithCategory(String category, int adsamount) {
        String host = null;
        host = UrlUtils.getMainDomain(category);
        if (host == null) {
            return;
        }
        PageAdRecord record = new PageAdRecord();
        record.host = host;
        record.blockAdCount = adsamount;
        DownloadDataManager.getInstance().queueRuleRemove(record);
    }

    /**
     * Empties the keyword maps but neither the domain table nor rulesRequested. A reload therefore
     * comes from loadRules or refreshEnabled, not from shouldBlock.
     */
    public void reset() {
        clearRules();
    }

    /**
     * Buckets are found and stored under the lowercase key, since matchesRuleMap looks windows
     * up in lowercase.
     */
    private void addRule(ArrayMap<String, List<AdBlockRule>> map, String key, String value) {
        if (map == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }

        key = key.toLowerCase();
        List<AdBlockRule> list = map.get(key);
        if (list == null) {
            list = new ArrayList<>();
            list.add(ruleParser.parseRule(value));
            map.put(key, list);
        } else {
            list.add(ruleParser.parseRule(value));
        }
    }

    private String findKeyword(String value, ArrayMap<String, List<AdBlockRule>> rules, String prefix, String suffix) {
        if (null == rules || TextUtils.isEmpty(value)) {
            return null;
        }


        List<AdBlockRule> list = null;
        String keyword = null;
        int keywordLength = 8;
        if (!TextUtils.isEmpty(prefix)) {
            value = value.substring(prefix.length());
        }
        if (!TextUtils.isEmpty(suffix)) {
            // getRuleSuffix only ever returns "|", so exactly one character is dropped.
            value = value.substring(0, value.length() - 1);
        }
        if (value.startsWith("http://")) {
            value = value.substring(7);
        } else if (value.startsWith("https://")) {
            value = value.substring(8);
        }
        int index = value.indexOf("$");
        // index > 0 leaves a rule that begins with $ unchanged.
        if (index > 0) {
            value = value.substring(0, index);
        }
        int len = value.length();
        if (len < keywordLength) {
            keyword = null;
        } else {
            for (int i = 0; i <= len - keywordLength; i++) {
                String sub = value.substring(i, i + keywordLength);
                index = sub.indexOf("*");
                if (index < 0) {
                    index = sub.indexOf("^");
                }
                if (index >= 0) {
                    // Jumps so that the loop's i++ lands just past the wildcard. For example, in
                    // "ads.example.com^" the window at 8 has ^ at offset 7, so scanning ends at
                    // 16.
                    i = i + index;
                    continue;
                }
                List<AdBlockRule> v = rules.get(sub);
                if (v == null) {
                    keyword = sub;
                    break;
                }
                // When every clean window already has a bucket, the smallest bucket is kept so
                // lookups stay short; ties keep the earlier window.
                if (list == null || v.size() < list.size()) {
                    list = v;
                    keyword = sub;
                }
            }
        }

        return keyword;
    }

    /**
     * "||" is checked before "|" because both start with a pipe.
     */
    private String getRulePrefix(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        if (value.startsWith("||")) {
            return "||";
        } else if (value.startsWith("|")) {
            return "|";
        } else {
            return null;
        }
    }

    private String getRuleSuffix(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        if (value.endsWith("|")) {
            return "|";
        } else {
            return null;
        }
    }

    private boolean matchesRules(String uri, String pageUrl, String currentPageUrl) {
        if (TextUtils.isEmpty(pageUrl) || TextUtils.isEmpty(currentPageUrl)) {
            return false;
        }

        // When the table has rules for uri, per-domain rules decide alone; the keyword maps are
        // used only on status 0.
        byte status = matchDomainList(uri, currentPageUrl, pageUrl);
        if (status != 0) {
            return (status == 2) ? true : false;
        }

        // Allow rules take precedence over block rules.
        if (matchesAllowList(pageUrl, currentPageUrl)) {
            return false;
        }

        if (matchesBlockList(pageUrl, currentPageUrl)) {
            return true;
        }
        return false;
    }

    // 0: no domain rules, 1: domain rules decide not to block, 2: block
    private byte matchDomainList(@NonNull String domain, @NonNull String url, @NonNull String pageUrl) {
        if (domainRules == null || domainRules.size() <= 0) {
            return 0;
        }

        // Keyed by the exact uri string passed in.
        List<AdBlockRule> rules = domainRules.get(domain);
        if (rules == null || rules.size() <= 0) {
            return 0;
        }

        for (int i = 0; i < rules.size(); i++) {
            AdBlockRule rule = rules.get(i);

            // A rule whose pattern is "empty" exempts the domain at once, even if later rules
            // would match.
            if (TextUtils.equals(rule.getPattern(), "empty")) {
                return 1;
            }

            if (matchesRule(pageUrl, url, rule)) {
                // A matching pattern that starts with "@@" exempts instead of blocking. The first
                // matching rule decides, and a domain with rules but no match is not blocked.
                if (rule.getPattern().startsWith("@@")) {
                    return 1;
                }
                return 2;
            }
        }
        return 1;
    }

    private boolean matchesAllowList(String uri, String currentPageUrl) {
        return matchesRuleMap(uri, currentPageUrl, allowRules);
    }

    private boolean matchesBlockList(String uri, String currentPageUrl) {
        return matchesRuleMap(uri, currentPageUrl, blockRules);
    }

    private boolean matchesRuleMap(String uri, String currentPageUrl, ArrayMap<String, List<AdBlockRule>> map) {
        if (TextUtils.isEmpty(uri) || map == null || map.size() == 0) {
            return false;
        }

        // look up every 8-character window of the url as a keyword
        int keywordLen = 8;
        int uriLen = uri.length();
        // Windows are looked up in lowercase. For a 20-character uri, i runs from 8 to 20 and
        // checks 13 windows; a uri shorter than 8 yields none.
        for (int i = keywordLen; i <= uriLen; i++) {
            String comp = uri.substring(i - keywordLen, i);
            List<AdBlockRule> list = map.get(comp.toLowerCase());

            if (list != null && list.size() > 0) {
                if (matchesRuleList(uri, currentPageUrl, list)) {
                    return true;
                }
            }
        }


        return false;

    }

    /**
     * Returns at the first rule whose options and pattern both match.
     */
    private boolean matchesRuleList(String uri, String currentPageUrl, List<AdBlockRule> list) {
        if (TextUtils.isEmpty(uri) || list == null) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            AdBlockRule rule = list.get(i);
            if (matchesRule(uri, currentPageUrl, rule)) {
                return true;
            }
        }
        return false;
    }

    private final boolean checkPartyOption(String uri, AdBlockRule rule) {
        return ((!rule.isImageType() || UrlUtils.isImageUrl(uri)) && (!rule.isNegatedImageType() || !UrlUtils.isImageUrl(uri)));
    }

    private final boolean checkTypeOption(String uri, AdBlockRule rule) {
        return ((!rule.isStylesheetType() || UrlUtils.isStylesheetUrl(uri)) && (!rule.isNegatedStylesheetType() || !UrlUtils.isStylesheetUrl(uri)));
    }

    private final boolean checkSiteOption(String uri, AdBlockRule rule) {
        return ((!rule.isScriptType() || UrlUtils.isScriptUrl(uri)) && (!rule.isNegatedScriptType() || !UrlUtils.isScriptUrl(uri)));
    }

    /**
     * Checks image, script and stylesheet flags. Each check passes unless the rule sets that type
     * flag or its negated flag: a type flag requires the uri to be of that kind, a negated flag
     * forbids it.
     */
    private final boolean matchesOptions(String uri, AdBlockRule rule) {
        return checkPartyOption(uri, rule) && checkSiteOption(uri, rule) && checkTypeOption(uri, rule);
    }

    private final boolean checkDomainOption(String uri, String currentPageUrl, AdBlockRule rule) {
        // First-party rules need uri and currentPageUrl on the same domain, and third-party rules
        // need different ones; a rule with neither flag passes.
        return (!rule.isFirstParty() || UrlUtils.isSameDomain(uri, currentPageUrl)) && (!rule.isThirdParty() || !UrlUtils.isSameDomain(uri, currentPageUrl));
    }

    /**
     * With no domain option, every page passes. Otherwise currentPageUrl must match none of the
     * excluded domains and, if any included domains are listed, at least one of them.
     */
    private final boolean checkRuleDomains(String currentPageUrl, AdBlockRule rule) {
        List<String> includes;
        List<String> excludes;
        boolean success = true;

        String domainsRule = ruleParser.getDomainOption(rule);
        if (TextUtils.isEmpty(domainsRule)) {
            return true;
        }

        includes = new ArrayList<>();
        excludes = new ArrayList<>();
        ruleParser.splitDomains(domainsRule, includes, excludes);

        if (excludes.size() > 0) {
            if (UrlUtils.matchesAnyDomain(excludes, currentPageUrl)) {
                success = false;
            }
        }

        if (includes.size() > 0) {
            if (!UrlUtils.matchesAnyDomain(includes, currentPageUrl)) {
                success = false;
            }
        }

        return success;
    }

    /**
     * All three checks run without short-circuiting; the rule applies only when every one passes.
     */
    private boolean matchesRuleOptions(String uri, String currentPageUrl, AdBlockRule rule) {
        boolean opt = matchesOptions(uri, rule);
        boolean domainOption = checkDomainOption(uri, currentPageUrl, rule);
        boolean rd = checkRuleDomains(currentPageUrl, rule);

        return opt && domainOption && rd;

    }


    /**
     * Reverses uri and pattern and matches from position 0, so the pattern's last piece must sit
     * at the very end of uri. Example: "*.js" reversed is "sj.*", trimmed to "sj.", which must
     * begin the reversed "sj.a/moc.x".
     */
    private boolean matchesReversed(String uri, AdBlockRule rule) {
        String u = uri;
        String r = rule.getPattern();
        if (!rule.isMatchCase()) {
            u = u.toLowerCase();
            r = r.toLowerCase();
        }
        StringBuffer sb = new StringBuffer(u);
        String reversed = sb.reverse().toString();
        sb = new StringBuffer(r);
        String rRule = sb.reverse().toString();

        return matchesWildcard(reversed, rRule, 0);
    }

    /**
     * Options are checked before the pattern. Domain-anchored, start-anchored and end-anchored
     * rules each use their own matcher. Any other rule may match anywhere, since a found piece can
     * never start past length - 1.
     */
    private boolean matchesRule(String uri, String currentPageUrl, AdBlockRule rule) {
        if (TextUtils.isEmpty(uri) || rule == null) {
            return false;
        }

        if (!matchesRuleOptions(uri, currentPageUrl, rule)) {
            return false;
        }

        if (rule.isCommonDomainRule()) {
            return matchesDomainAnchor(uri, rule);
        }
        if (rule.isUrlBeginRule()) {
            return matchesRuleAt(uri, rule, 0);
        }
        if (rule.isUrlEndRule()) {
            return matchesReversed(uri, rule);
        }
        return matchesRuleAt(uri, rule, uri.length() - 1);
    }

    /**
     * Cuts the pattern at the first "/" or "^", whichever comes first, so "ads.example.com^/x"
     * gives "ads.example.com". A pattern starting with "/", or with neither character, is returned
     * whole.
     */
    private String extractHost(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        int slashIndex = data.indexOf("/");
        if (slashIndex < 0) {
            slashIndex = data.indexOf("^");
        } else {
            int caretIndex = data.indexOf("^");
            if (caretIndex > 0 && slashIndex > caretIndex) {
                slashIndex = caretIndex;
            }
        }

        if (slashIndex > 0) {
            data = data.substring(0, slashIndex);
        }
        return data;
    }

    private boolean matchesDomainAnchor(String uri, AdBlockRule rule) {
        String hostname = UrlUtils.getHost(uri);
        String ruleDomain = extractHost(rule.getPattern());
        if (TextUtils.isEmpty(hostname) || TextUtils.isEmpty(ruleDomain)) {
            return false;
        }
        String mainHostname = UrlUtils.getMainDomain(hostname);
        String mainRuleDomain = UrlUtils.getMainDomain(ruleDomain);
        // Only hosts that share the rule's main domain go on to pattern matching.
        if (TextUtils.equals(mainHostname, mainRuleDomain)) {
            String host = null;
            if (uri.startsWith("http://")) {
                host = uri.substring(7);
            } else if (uri.startsWith("https://")) {
                host = uri.substring(8);
            } else {
                host = uri;
            }
            int slashIndex = host.indexOf("/");
            if (slashIndex == -1) {
                slashIndex = host.length() - 1;
            }

            return matchesRuleAt(host, rule, slashIndex);
        }

        return false;
    }

    /**
     * Without "^" this is a plain indexOf. With it, every window of the pattern's length is
     * compared by matchesCaret and the first hit's index is returned, so "ads^" in "x.com/ads/y"
     * gives 6.
     */
    public int indexOfPattern(String input, String pattern) {
        int position = -1;
        if (!pattern.contains("^")) {
            position = input.indexOf(pattern);
        } else {
            if (input.length() < pattern.length()) {
                position = -1;
            } else {
                int inputLen = input.length();
                int patternLen = pattern.length();
                for (int i = 0; i <= inputLen - patternLen; i++) {
                    if (matchesCaret(input.substring(i, i + patternLen), pattern)) {
                        position = i;
                        break;
                    }
                }
            }
        }
        return position;
    }

    /**
     * Compares strings of equal length: a ^ matches one separator character, and every other
     * pattern character must match exactly.
     */
    private boolean matchesCaret(String focus, String pattern) {
        boolean ret = false;
        if (focus.length() != pattern.length()) {
            ret = false;
        } else {
            ret = true;
            for (int i = 0; i < pattern.length(); i++) {
                if (pattern.charAt(i) == '^') {
                    if (!isSeparator(focus.charAt(i))) {
                        ret = false;
                        break;
                    }
                } else if (pattern.charAt(i) != focus.charAt(i)) {
                    ret = false;
                    break;
                }
            }
        }
        return ret;
    }

    private boolean matchesRuleAt(String uri, AdBlockRule rule, int index) {
        String u = uri;
        String r = rule.getPattern();
        // Case is folded only when the rule is not match-case and both strings are non-empty.
        if (!rule.isMatchCase()) {
            if (!TextUtils.isEmpty(u) && !TextUtils.isEmpty(r)) {
                u = u.toLowerCase();
                r = r.toLowerCase();
            }
        }
        return matchesWildcard(u, r, index);
    }

    /**
     * Strips one leading and one trailing *, splits on *, and finds each piece in order in the
     * text left after the previous piece. Only the first piece is limited, to start at or before
     * startPosition. Example: "ad*banner" on "x/ad/top/banner.js" matches with a limit of 17 but
     * not 0, since "ad" is at 2. An empty rule matches anything; an empty uri matches nothing.
     */
    private boolean matchesWildcard(String uri, String rule, int startPosition) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        if (TextUtils.isEmpty(rule)) {
            return true;
        }

        if (rule.startsWith("*")) {
            rule = rule.substring(1);
        }
        if (rule.endsWith("*")) {
            rule = rule.substring(0, rule.length() - 1);
        }

        String[] comps = rule.split("\\*");
        String targetUri = uri;
        for (int i = 0; i < comps.length; i++) {
            String focus = comps[i];
            if (TextUtils.isEmpty(focus)) {
                continue;
            }
            // Find the string component and advance to the end of it.
            int compIndex = indexOfPattern(targetUri, focus);
            if (compIndex < 0) {
                return false;
                // The first string must match at the start, if there is a start
                // anchor.
            } else if (i == 0 && compIndex > startPosition) {
                return false;
            }
            targetUri = targetUri.substring(compIndex + focus.length());
        }

        return true;
    }

    /**
     * Anything other than a letter, a digit, _, -, % or . counts as a separator, such as /, ?, =
     * or :.
     */
    private boolean isSeparator(char input) {
        if ((input < 'A' || input > 'Z') && (input < 'a' || input > 'z') && (input < '0' || input > '9') && input != '_'
                && input != '-' && input != '%' && input != '.') {
            return true;
        }
        return false;
    }
}
