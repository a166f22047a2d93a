/*
 * Keeps ads in memory under a two-level key: the request id first, then the slot id, with each
 * slot holding a list in insertion order. put appends to the list for a pair and creates the inner
 * map and the list on first use. take walks that list from the front, drops every ad whose
 * isValidAd() is false, and removes and returns the first valid one, so each stored ad is handed
 * out at most once. No method is synchronized.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.lorvaria.mediation.core.base.AdObject;

public class AdCache<Ad extends AdObject> {
    //第一级键值是广告请求id，第二级键值是slot值，value是广告列表
    private HashMap<String, LinkedHashMap<String, List<Ad>>> cache = new HashMap<>();

    public AdCache() {

    }

    public Ad take(String adRequestId, String slotId) {
        // Null or empty ids give null without touching the cache.
        if (TextUtils.isEmpty(adRequestId) || TextUtils.isEmpty(slotId)) {
            return null;
        }

        // A rebuilt outer map has no entries, so the lookup below then returns null.
        if (cache == null) {
            cache = new HashMap<>();
        }

        LinkedHashMap<String, List<Ad>> linkedHashMap = cache.get(adRequestId);
        if (linkedHashMap == null || linkedHashMap.isEmpty()) {
            return null;
        }

        List<Ad> wrapperAdList = linkedHashMap.get(slotId);
        if (wrapperAdList != null && wrapperAdList.size() > 0) {
            //遍历整个list，移除非法数据，并找到一条未过期的广告。
            for (Iterator<Ad> iterator = wrapperAdList.iterator(); iterator.hasNext(); ) {
                Ad wrapperAd = iterator.next();
                // Invalid ads are removed through the iterator while walking. Example: [invalid,
                // validA, validB] loses the invalid ad, then validA is removed and returned,
                // leaving [validB].
                if (!wrapperAd.isValidAd()) {
                    iterator.remove();
                    continue;
                }

                //找到一条未过期，可输出的广告。
                if (wrapperAd.isValidAd()) {
                    iterator.remove();
                    return wrapperAd;
                }
            }
        }
        // Also reached when every ad in the list was invalid; those ads are all removed by the
        // loop.
        return null;
    }

    public void put(String adRequestId, String slotId, Ad wrapperAd) {
        // Ids are not checked here, so null or empty keys are stored as given. Putting the same ad
        // twice stores it twice.
        LinkedHashMap<String, List<Ad>> linkedHashMap = cache.get(adRequestId);
        //adLinkedHashMap为空，初始化
        if (linkedHashMap == null) {
            // A new inner map has no slots yet, so the get below always returns null and a fresh
            // list is made.
            linkedHashMap = new LinkedHashMap<>();
            List<Ad> wrapperAdList = linkedHashMap.get(slotId);
            //当前adLinkedHashMap没有建立slot和wrapperAdList的连接，初始化，并添加到linkedHashMap
            if (wrapperAdList == null) {
                wrapperAdList = new ArrayList<>();
                wrapperAdList.add(wrapperAd);
            } else {
                wrapperAdList.add(wrapperAd);
            }

            linkedHashMap.put(slotId, wrapperAdList);
            cache.put(adRequestId, linkedHashMap);
        } else {
            //adLinkedHashMap已经建立，但是其wrapperAdList还没有建立
            List<Ad> wrapperAdList = linkedHashMap.get(slotId);
            if (wrapperAdList == null) {
                wrapperAdList = new ArrayList<>();
                wrapperAdList.add(wrapperAd);
            } else {
                wrapperAdList.add(wrapperAd);
            }
            // Putting the same list back changes nothing for an existing slot and adds the slot
            // when it was missing.
            linkedHashMap.put(slotId, wrapperAdList);
        }
    }
}
