/*
 * Forwards each unlock trigger from KeyguardChecker to GreetingScheduler, which decides whether a
 * greeting shows.
 */
package com.selvivo.browser.ad.outapp;

import android.content.Context;

public class GreetingTriggerListener implements KeyguardChecker.OnTriggerListener {

    @Override
    public void onTrigger(Context context) {
        GreetingScheduler.getInstance().tryShowGreeting();
    }
}
