package com.draralio.sdk.common.util;

/** Stand-in for the YL SDK's preference items: the signed-in user, and the sign-in store. */
public enum Item {
    PREF_USER,
    PREF_ACCOUNTS
}
