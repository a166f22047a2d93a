package com.selvivo.browser.widgets.addressbar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivo.browser.R;

import unnamed.HomepageSearchManager;

/**
 * The address bar of the main screen: shows the page's title, or its URL while editing or before
 * a title arrives; typed text goes to the listener, which hands it to BrowserController.loadUrl.
 */
public class BrowserAddressBar extends LinearLayout implements TextView.OnEditorActionListener,
        View.OnFocusChangeListener {
    private EditText input;
    private ValueCallback<String> urlListener;
    private String url = "";
    private String title;

    public BrowserAddressBar(Context context) {
        this(context, null);
    }

    public BrowserAddressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // The bar takes the focus the input gives up, so the input does not get it straight back.
        setFocusable(true);
        setFocusableInTouchMode(true);
        LayoutInflater.from(context).inflate(R.layout.browser_address_bar, this, true);
        input = (EditText) findViewById(R.id.url_input);
        input.setOnEditorActionListener(this);
        input.setOnFocusChangeListener(this);
        onSearchEngineChanged();
    }

    public void setUrlListener(ValueCallback<String> urlListener) {
        this.urlListener = urlListener;
    }

    /**
     * Shows the given URL (or search text) and forgets the title; editing starts editing with the
     * text, selectAll selects it.
     */
    public void setUrl(String url, boolean editing, boolean selectAll) {
        this.url = url == null ? "" : url;
        this.title = null;
        input.setText(this.url);
        if (editing) {
            setEditing(true);
        }
        if (selectAll) {
            input.selectAll();
        } else {
            input.setSelection(input.length());
        }
    }

    /**
     * The title is shown while the bar is not being edited.
     */
    public void setTitle(String title) {
        this.title = title;
        if (!input.hasFocus()) {
            input.setText(displayText());
        }
    }

    public void setEditing(boolean editing) {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (editing) {
            input.requestFocus();
            if (imm != null) {
                imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
            }
        } else {
            input.clearFocus();
            if (imm != null) {
                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
            }
        }
    }

    public boolean isEditing() {
        return input.hasFocus();
    }

    /**
     * The hint names the chosen search engine.
     */
    public void onSearchEngineChanged() {
        String engine = isInEditMode() ? null
                : HomepageSearchManager.getInstance(getContext()).getSearchUrl(getContext(), 0);
        input.setHint(TextUtils.isEmpty(engine) ? getContext().getString(R.string.main_address_bar_hint)
                : getContext().getString(R.string.main_address_bar_engine_hint, engine));
    }

    /**
     * The bar shows no mark for private sites, so there is nothing to update.
     */
    public void onPrivacySiteAdded() {
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN;
        if (actionId != EditorInfo.IME_ACTION_GO && !enter) {
            return false;
        }
        String text = input.getText().toString().trim();
        if (!TextUtils.isEmpty(text) && urlListener != null) {
            setEditing(false);
            urlListener.onReceiveValue(text);
        }
        return true;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            input.setText(url);
            input.selectAll();
        } else {
            input.setText(displayText());
        }
    }

    private String displayText() {
        return TextUtils.isEmpty(title) ? url : title;
    }
}
