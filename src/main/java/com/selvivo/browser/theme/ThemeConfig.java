/*
 * Holds the text of theme_config.db, read once through FileUtils when the first getInstance call
 * creates the single instance; ThemeRepository parses it as JSON. Later calls return that same
 * instance, whatever Context they pass. getConfigJson returns null if the file could not be opened
 * or a read failed.
 */
package com.selvivo.browser.theme;

import android.content.Context;

import com.selvivo.browser.utils.FileUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ThemeConfig {

    /**
     * volatile so that the double-checked locking in getInstance does not publish a half-built
     * instance to another thread.
     */
    private static volatile ThemeConfig instance;
    private String configJson;

    private ThemeConfig(Context context){
        InputStream fileFromAssets = FileUtils.openInputStream(context, "theme_config.db");
        // When no stream is returned, configJson stays null, and callers check for that with
        // TextUtils.isEmpty.
        if (fileFromAssets == null) {
            return;
        }

        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        try {
            inputStreamReader = new InputStreamReader(fileFromAssets, "UTF-8");
            reader = new BufferedReader(inputStreamReader);
            String line;
            StringBuilder builder = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                // readLine strips line breaks and nothing re-adds them, so the text is stored as
                // one line.
                builder.append(line);
            }
            // Assigned only after the whole file is read, so a failed read leaves it null and not
            // partial.
            configJson = builder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                fileFromAssets.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static ThemeConfig getInstance(Context context){
        if (instance == null) {
            synchronized (ThemeConfig.class){
                if (instance == null) {
                    instance = new ThemeConfig(context);
                }
            }
        }

        return instance;
    }

    //获取配置文件内容
    public String getConfigJson(){
        return configJson;
    }
}
