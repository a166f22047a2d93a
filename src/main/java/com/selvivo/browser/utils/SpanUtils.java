package com.selvivo.browser.utils;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.widget.TextView;

/**
 * Builds styled text piece by piece for a TextView, under the short names its callers use:
 * a(TextView) starts, a(CharSequence) appends a piece, a(ClickableSpan) makes the last piece
 * tappable, a() puts the text into the view and returns it.
 */
public class SpanUtils {
    private final TextView view;
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private int lastStart;
    private boolean clickable;

    private SpanUtils(TextView view) {
        this.view = view;
    }

    public static SpanUtils a(TextView view) {
        return new SpanUtils(view);
    }

    public SpanUtils a(CharSequence text) {
        lastStart = builder.length();
        builder.append(text);
        return this;
    }

    public SpanUtils a(ClickableSpan span) {
        builder.setSpan(span, lastStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        clickable = true;
        return this;
    }

    public SpannableStringBuilder a() {
        if (view != null) {
            if (clickable) {
                view.setMovementMethod(LinkMovementMethod.getInstance());
                view.setHighlightColor(Color.TRANSPARENT);
            }
            view.setText(builder);
        }
        return builder;
    }
}
