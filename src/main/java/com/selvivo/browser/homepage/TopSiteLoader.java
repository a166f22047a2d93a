/*
 * Reads top-site records from the app's "ab_new_ts.db" file when the object is constructed. Each
 * line is Base64-decoded, decrypted, has four JSON keys renamed, and is parsed into a TopSiteInfo.
 * Only records that report themselves valid are kept.
 */
package com.selvivo.browser.homepage;

import android.content.Context;
import android.util.Base64;

import com.selvivo.browser.utils.FileUtils;
import com.selvivo.launcher.search.SearchEngineHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.tercel.searchprotocol.lib.TopSiteInfo;

import unnamed.CloseUtils;

public class TopSiteLoader {

    private Context appContext;
    private List<TopSiteInfo> topSites;

    /**
     * Loading happens synchronously inside the constructor. The application context is kept so no
     * Activity is held.
     */
    public TopSiteLoader(Context context) {
        appContext = context.getApplicationContext();
        topSites = new ArrayList<TopSiteInfo>();
        loadTopSites();
    }

    /**
     * Returns the live list, not a copy. It is empty if the file is missing or its first record
     * fails.
     */
    public List<TopSiteInfo> getTopSites() {
        return topSites;
    }

    private final void parseStream(InputStream is) {
        BufferedReader reader = null;
        InputStreamReader ir = null;
        try {
            ir = new InputStreamReader(is);
            reader = new BufferedReader(ir);
            for (; ; ) {
                String line = reader.readLine();
                byte[] data;
                if (line == null) {
                    break;
                }
                // each line is an encrypted, Base64 encoded JSON record
                data = Base64.decode(line, 2);
                data = CloseUtils.decrypt(data, SearchEngineHelper.getDecryptKey());
                String jsonStr = new String(data, "UTF-8");
                // The keys are renamed to the names used by TopSiteInfo.parse.
                jsonStr = jsonStr.replace("\"imgUrl\"", "\"image\"")
                        .replace("\"pos\"", "\"order\"").replace("\"nav\"", "\"super\"")
                        .replace("\"topsite\"", "\"topscreen\"");
                TopSiteInfo info = new TopSiteInfo().parse(jsonStr);
                // Invalid records are skipped. A thrown exception instead stops the loop, but
                // records already added stay in the list.
                if (info.isValid()) {
                    topSites.add(info);
                }
            }
        } catch (Exception e) {
            // a malformed record ends the parsing
        } finally {
            CloseUtils.closeQuietly(ir);
            CloseUtils.closeQuietly(reader);
        }
    }

    private final void loadTopSites() {
        InputStream is = FileUtils.openInputStream(appContext, "ab_new_ts.db");
        if (is != null) {
            parseStream(is);
        }
    }
}
