package com.selvivo.browser.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

@RunWith(RobolectricTestRunner.class)
public class FeedbackUrlBuilderTest {

    @Test
    public void feedbackQueryCarriesTheAppsAndDevicesFields() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String sealed = FeedbackUrlBuilder.getInstance().buildFeedbackUrl(app, "ann@example.com", "555-0100", "pages stall");

        // DES under the key placeholder that the code gives, then Base64 and URL encoding.
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec("YOUR_DES_KEY".getBytes())));
        String query = new String(cipher.doFinal(Base64.decode(URLDecoder.decode(sealed, "UTF-8"), Base64.DEFAULT)));

        assertTrue(query, query.startsWith("clientId="));
        assertTrue(query, query.contains("&pid=23390&versionCode="));
        assertTrue(query, query.contains("&packageName=" + app.getPackageName() + "&"));
        assertTrue(query, query.matches(".*&cpu_core_num=[1-9]\\d*&.*&memoryTotal=[1-9]\\d*&.*"));
        String content = query.substring(query.indexOf("&email=ann@example.com&contact_way=555-0100&content=") + 52);
        assertEquals("pages stall", new String(Base64.decode(URLDecoder.decode(content, "UTF-8"), Base64.DEFAULT)));
    }
}
