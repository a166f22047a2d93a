package org.tercel.searchprotocol.lib;

import android.content.Context;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the maker's search-protocol SDK (not served; "c" is its client class): the
 * lists of the catalogue in SearchProtocolConfig, built fresh on each call. f(key) gives the
 * search engines of a list ("homepage"), d(key) its top sites.
 */
public class c {
    private static c instance;
    private final Context context;

    private c(Context context) {
        this.context = context;
    }

    public static synchronized c a(Context context) {
        if (instance == null) {
            instance = new c(context.getApplicationContext());
        }
        return instance;
    }

    public List<SEInfo> f(String key) {
        JSONArray list = SearchProtocolConfig.getInstance(context).getList("engines", key);
        List<SEInfo> engines = new ArrayList<SEInfo>();
        for (int i = 0; i < list.length(); i++) {
            engines.add(new SEInfo(list.optJSONObject(i)));
        }
        return engines;
    }

    public List<TopSiteInfo> d(String key) {
        JSONArray list = SearchProtocolConfig.getInstance(context).getList("topsites", key);
        List<TopSiteInfo> sites = new ArrayList<TopSiteInfo>();
        for (int i = 0; i < list.length(); i++) {
            try {
                TopSiteInfo site = new TopSiteInfo().parse(list.optJSONObject(i).toString());
                if (site.isValid()) {
                    sites.add(site);
                }
            } catch (Exception e) {
                // a malformed entry is skipped
            }
        }
        return sites;
    }

    List<HWInfo> hotWords(String key) {
        JSONArray list = SearchProtocolConfig.getInstance(context).getList("hotwords", key);
        List<HWInfo> words = new ArrayList<HWInfo>();
        for (int i = 0; i < list.length(); i++) {
            words.add(new HWInfo(list.optJSONObject(i)));
        }
        return words;
    }
}
