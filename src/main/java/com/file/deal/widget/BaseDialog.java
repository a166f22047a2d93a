package com.file.deal.widget;

import android.app.Dialog;

public class BaseDialog extends Dialog {
    /**
     * Protected, so only subclasses construct it; Dialog gets a null context.
     */
    protected BaseDialog() {
        super(null);
    }
}
