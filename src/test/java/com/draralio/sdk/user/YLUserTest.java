package com.draralio.sdk.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The YL user binding against the sign-in stand-in, set up by the app's start (TrueApp). */
@RunWith(RobolectricTestRunner.class)
public class YLUserTest {

    @Test
    public void loginKeepsTheUserAndItsTokenUntilLogout() {
        YLUser user = YLUser.getInstance();
        user.login("Ann", "", "555-0100", "host-uid-1");
        assertTrue(user.isLogin());
        assertFalse(user.getUserHash().isEmpty());
        String token = user.getToken();
        // Signing in again finds the stored token still valid and keeps it.
        user.login("Ann", "", "555-0100", "host-uid-1");
        assertEquals(token, user.getToken());

        user.logout();
        assertFalse(user.isLogin());
        assertEquals("", user.getUserHash());
    }
}
