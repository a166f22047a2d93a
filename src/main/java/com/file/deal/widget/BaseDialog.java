package com.file.deal.widget;

import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog {
    /**
     * Protected, so only subclasses construct it, with the context the dialog shows in.
     */
    protected BaseDialog(Context context) {
        super(context);
    }
}
