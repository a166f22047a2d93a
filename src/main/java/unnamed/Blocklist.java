package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.selvivo.browser.utils.FileUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Tracker blocklist: tells whether a request that a page makes goes to a known tracker of a
 * category the user blocks. Data files (the cloud-updated copy in the files folder, else assets),
 * one entry a line, '#' starts a comment:
 * <ul>
 * <li>blocklist and mapping files: "category domain", category Advertising, Analytics, Social or
 * Content (other); a mapping file moves a domain to the category it names;</li>
 * <li>entity list: "siteDomain resourceDomain...": a page of the site may load the resources,
 * which belong to the same owner, whatever their category.</li>
 * </ul>
 * A domain also covers its subdomains. Domains sit in tries (TrieNode) read from the right.
 */
public class Blocklist {
    private static final String[][] CATEGORIES = {
            {"Advertising", "pref_key_privacy_block_ads"},
            {"Analytics", "pref_key_privacy_block_analytics"},
            {"Social", "pref_key_privacy_block_social"},
            {"Content", "pref_key_privacy_block_other"}};

    private final Context context;
    private final String blocklistFile;
    private final String[] mappingFiles;
    private final String entitylistFile;
    private final Set<String> enabledCategories = new HashSet<>();
    private Map<String, TrieNode> categories;
    private TrieNode entities;

    private Blocklist(Context context, String blocklistFile, String[] mappingFiles, String entitylistFile) {
        this.context = context;
        this.blocklistFile = blocklistFile;
        this.mappingFiles = mappingFiles;
        this.entitylistFile = entitylistFile;
        PrivacySettings settings = PrivacySettings.getInstance();
        boolean[] enabled = {settings.isBlockAds(), settings.isBlockAnalytics(),
                settings.isBlockSocial(), settings.isBlockOther()};
        for (int i = 0; i < CATEGORIES.length; i++) {
            setCategoryEnabled(CATEGORIES[i][1], enabled[i]);
        }
    }

    /** A blocklist over the given data files; they are read by load() or the first check. */
    public static Blocklist create(Context context, String blocklistAsset, String[] mappingAssets,
                                   String entitylistAsset) {
        return new Blocklist(context, blocklistAsset, mappingAssets, entitylistAsset);
    }

    /** Reads the data files. */
    public synchronized void load() {
        Map<String, String> domainCategory = new HashMap<>();
        readCategories(blocklistFile, domainCategory);
        for (String mappingFile : mappingFiles) {
            readCategories(mappingFile, domainCategory);
        }
        Map<String, TrieNode> tries = new HashMap<>();
        for (Map.Entry<String, String> entry : domainCategory.entrySet()) {
            TrieNode trie = tries.get(entry.getValue());
            if (trie == null) {
                trie = TrieNode.createRoot();
                tries.put(entry.getValue(), trie);
            }
            trie.add(StringSlice.of(entry.getKey()).reverse());
        }
        TrieNode.WhitelistNode sites = TrieNode.WhitelistNode.createWhitelistRoot();
        for (String[] fields : readLines(entitylistFile)) {
            TrieNode resources = TrieNode.createRoot();
            for (int i = 1; i < fields.length; i++) {
                resources.add(StringSlice.of(fields[i]).reverse());
            }
            sites.addWhitelist(StringSlice.of(fields[0]).reverse(), resources);
        }
        categories = tries;
        entities = sites;
    }

    /** True when the request goes to a tracker of a blocked category and not to the page's owner. */
    public synchronized boolean shouldBlock(Uri request, Uri page) {
        if (categories == null) {
            load();
        }
        String host = request.getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        StringSlice requestHost = StringSlice.of(host).reverse();
        String pageHost = page == null ? null : page.getHost();
        if (!TextUtils.isEmpty(pageHost)) {
            TrieNode.WhitelistNode site = (TrieNode.WhitelistNode) entities.match(StringSlice.of(pageHost).reverse());
            if (site != null && site.whitelist != null && site.whitelist.match(requestHost) != null) {
                return false;
            }
        }
        for (String category : enabledCategories) {
            TrieNode trie = categories.get(category);
            if (trie != null && trie.match(requestHost) != null) {
                return true;
            }
        }
        return false;
    }

    /** Blocks or lets through one category, named by its preference key. */
    public synchronized void setCategoryEnabled(String prefKey, boolean enabled) {
        if (enabled) {
            enabledCategories.add(prefKey);
        } else {
            enabledCategories.remove(prefKey);
        }
    }

    private void readCategories(String fileName, Map<String, String> domainCategory) {
        for (String[] fields : readLines(fileName)) {
            for (String[] category : CATEGORIES) {
                if (fields.length > 1 && category[0].equalsIgnoreCase(fields[0])) {
                    domainCategory.put(fields[1], category[1]);
                }
            }
        }
    }

    private String[][] readLines(String fileName) {
        String text = FileUtils.readAssetFile(context, fileName);
        if (text == null) {
            return new String[0][];
        }
        String[] lines = text.split("\n");
        int count = 0;
        for (String line : lines) {
            int comment = line.indexOf('#');
            String entry = (comment < 0 ? line : line.substring(0, comment)).trim();
            if (entry.length() > 0) {
                lines[count++] = entry;
            }
        }
        String[][] result = new String[count][];
        for (int i = 0; i < count; i++) {
            result[i] = lines[i].split("\\s+");
        }
        return result;
    }
}
