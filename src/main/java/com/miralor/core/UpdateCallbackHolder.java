/*
 * A static slot that checkManually fills with its context callback.
 */
package com.miralor.core;

import android.content.Context;

import unnamed.ResultCallback;

public class UpdateCallbackHolder {
    /**
     * Manual update
     */
    public static ResultCallback<Context> callback = null;
}
