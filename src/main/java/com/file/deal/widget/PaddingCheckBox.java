package com.file.deal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * The file module's check box ("don't show again" rows); the layout gives its padding.
 */
public class PaddingCheckBox extends CheckBox {

    public PaddingCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
