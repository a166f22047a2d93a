/*
 * Keeps the Context it is given; AdBlockRuleManager builds one per instance.
 */
package com.selvivo.browser.adblock;

import android.content.Context;

public class AdBlockContextHolder {

    private Context context;

    public AdBlockContextHolder(Context context){
        this.context=context;
    }

}
