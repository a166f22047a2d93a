package com.selvivo.browser.utils;

import android.util.Base64;

import com.selvivo.browser.app.SuperBrowserApplication;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import unnamed.CommonConfig;

/**
 * Decrypts the data that the web-store pages hand to the browser: Base64 text of AES (the
 * platform's plain "AES" cipher) under the key "webstore.data_key" of browser_common_new.prop.
 * No key is shipped; without one, or for data that does not decrypt, the result is "".
 */
public class AesDecryptor {

    public static String decrypt(String data) {
        String key = CommonConfig.getInstance(SuperBrowserApplication.mContext).getString("webstore.data_key");
        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
            return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
