/*
 * Loads a key-to-value table from the file v_r_i.dat into a map, one entry per line, when init is
 * called. The constructor does all the work, so each init call rereads the file and replaces the
 * shared instance.
 */
package com.selvivo.browser.videodownload;

import android.content.Context;

import com.selvivo.browser.utils.FileUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class VideoRuleIndex {
    private static VideoRuleIndex instance;
    /**
     * Later lines with the same key overwrite earlier ones. The map stays empty when the file
     * cannot be opened.
     */
    private Map<String, String> rules = new HashMap();

    private VideoRuleIndex(Context context) {
        InputStream is = FileUtils.openInputStream(context, "v_r_i.dat");
        if (is != null) {
            try {
                InputStreamReader ir = new InputStreamReader(is, "UTF-8");
                BufferedReader br = new BufferedReader(ir);
                while (true) {
                    String urt = br.readLine();
                    if (urt == null) {
                        break;
                    }
                    // each line holds a key and a value separated by "~=~"
                    String[] arr = urt.split("~=~");
                    // Lines with no separator or with more than one are skipped. For example,
                    // "a~=~b~=~c" splits into three parts, and "a~=~" gives one part because split
                    // drops the empty tail.
                    if (arr != null && arr.length == 2) {
                        this.rules.put(arr[0], arr[1]);
                    }
                }
                ir.close();
                br.close();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            } finally {
                try {
                    is.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        }
    }

    public static void init(Context context) {
        instance = new VideoRuleIndex(context);
    }
}
