package com.selvivo.browser.widgets.addressbar;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.bookmark.ClipboardText;
import com.selvivo.browser.main.BrowserDataManager;
import com.selvivo.browser.main.BrowserMainController;
import com.selvivo.browser.main.MainTabController;
import com.selvivo.browser.search.suggestions.NewSearchSuggestionView;
import com.selvivo.launcher.search.SearchEngineMenu;
import com.superman.suggestion.SuggestionItem;
import com.superman.suggestion.SuggestionWord;

import org.tercel.searchprotocol.lib.SEInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.HomepageSearchManager;
import unnamed.PrivacyActivityStack;
import unnamed.SuggestionData;
import unnamed.SuggestionListener;
import unnamed.SuggestionManager;
import unnamed.SuggestionResponse;

/**
 * The address bar of the main screen: shows the page's title, or its URL while editing or before
 * a title arrives; typed text goes to the listener, which hands it to BrowserController.loadUrl.
 * Its engine button opens the engine menu, its check button the site's safety check
 * (WebsiteCheckPopup) and its more button the page menu. While text is typed
 * the suggestion panel under it shows local matches (clipboard, search history, bookmarks,
 * history), the engine's words and the rich suggestions; a tap loads one.
 */
public class BrowserAddressBar extends LinearLayout implements TextView.OnEditorActionListener,
        View.OnFocusChangeListener, View.OnClickListener, TextWatcher, SuggestionListener,
        AdapterView.OnItemClickListener, SuggestionAdapter2.OnSuggestionClickListener,
        NewSearchSuggestionView.OnSuggestionItemClickListener {
    private EditText input;
    private TextView engineButton;
    private ValueCallback<String> urlListener;
    private String url = "";
    private String title;
    /** True while the bar itself starts editing, which starts no new search. */
    private boolean opening;
    private BrowserMainController controller;
    private View suggestionPanel;
    private SuggestionAdapter localAdapter;
    private SuggestionFilter localFilter;
    private SuggestionFilter2 searchHistoryFilter;
    private SuggestionAdapter2 wordAdapter;
    private NewSearchSuggestionView richView;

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
        input.addTextChangedListener(this);
        engineButton = (TextView) findViewById(R.id.search_engine_btn);
        engineButton.setOnClickListener(this);
        findViewById(R.id.address_more_btn).setOnClickListener(this);
        findViewById(R.id.website_check_btn).setOnClickListener(this);
        onSearchEngineChanged();
    }

    public void setUrlListener(ValueCallback<String> urlListener) {
        this.urlListener = urlListener;
    }

    /**
     * The controller the menus act on, and the panel (address_suggestions) the suggestions show in.
     */
    public void setController(BrowserMainController controller, View suggestionPanel) {
        this.controller = controller;
        this.suggestionPanel = suggestionPanel;
        Context context = getContext();
        localAdapter = new SuggestionAdapter(context);
        localAdapter.setUrlListener(controller);
        localAdapter.setNightMode(controller.isNightMode());
        localFilter = new SuggestionFilter(context, localAdapter);
        searchHistoryFilter = new SuggestionFilter2(context, localAdapter);
        ListView localList = (ListView) suggestionPanel.findViewById(R.id.address_local_suggestions);
        localList.setAdapter(localAdapter);
        localList.setOnItemClickListener(this);
        wordAdapter = new SuggestionAdapter2(context);
        wordAdapter.setOnSuggestionClickListener(this);
        wordAdapter.setNightMode(controller.isNightMode());
        ((ListView) suggestionPanel.findViewById(R.id.address_word_suggestions)).setAdapter(wordAdapter);
        richView = (NewSearchSuggestionView) suggestionPanel.findViewById(R.id.address_rich_suggestions);
        richView.setOnSuggestionItemClickListener(this);
        richView.setNightMode(controller.isNightMode());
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
            opening = true;
            setEditing(true);
            opening = false;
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
     * The chosen engine is selected again, so the next search goes to it; the hint and the engine
     * button name it.
     */
    public void onSearchEngineChanged() {
        if (isInEditMode()) {
            return;
        }
        HomepageSearchManager engines = HomepageSearchManager.getInstance(getContext());
        if (getContext() instanceof Activity) {
            engines.reloadSearchInfos((Activity) getContext());
        }
        String engine = engines.getCurrentEngineName(getContext(), 0);
        input.setHint(TextUtils.isEmpty(engine) ? getContext().getString(R.string.main_address_bar_hint)
                : getContext().getString(R.string.main_address_bar_engine_hint, engine));
        engineButton.setText(TextUtils.isEmpty(engine) ? "" : engine.substring(0, 1));
    }

    /**
     * The page menu's "add to privacy sites": the page becomes a private site (the menu then drops
     * it from history) and the privacy space opens, as from the bookmark and history rows.
     */
    public void onPrivacySiteAdded() {
        MainTabController tab = controller.getTabController().getCurrentTab();
        BrowserDataManager.getInstance().queueBookmarkUpdate(tab.getCurrentUrl(), tab.getPageTitle(), null, true);
        PrivacyActivityStack.openPrivacyHome(getContext());
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN;
        if (actionId != EditorInfo.IME_ACTION_GO && !enter) {
            return false;
        }
        load(input.getText().toString().trim());
        return true;
    }

    private void load(String text) {
        if (!TextUtils.isEmpty(text) && urlListener != null) {
            setEditing(false);
            urlListener.onReceiveValue(text);
        }
    }

    /**
     * Editing offers the clipboard's text first; a tap on the bar starts a search
     * (BrowserController.startSearch puts the page's URL, or the keyword of a result page, in the
     * box). Leaving it hides the suggestions.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            input.setText(url);
            input.selectAll();
            if (controller != null) {
                offerClipboard();
                if (!opening) {
                    controller.startSearch();
                }
            }
        } else {
            input.setText(displayText());
            if (suggestionPanel != null) {
                suggestionPanel.setVisibility(GONE);
            }
        }
    }

    private void offerClipboard() {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
        CharSequence text = clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).getText();
        if (TextUtils.isEmpty(text)) {
            localAdapter.clearClipboardItem();
        } else {
            localAdapter.addClipboardItem(new ClipboardText(text.toString(), 2));
        }
    }

    @Override
    public void onClick(View v) {
        if (controller == null) {
            return;
        }
        if (v == engineButton) {
            new SearchEngineMenu(getContext(), controller.isNightMode()).showEngines(this, getContext(),
                    HomepageSearchManager.getInstance(getContext()).fetchSearchInfos());
            return;
        }
        MainTabController tab = controller.getTabController() == null ? null
                : controller.getTabController().getCurrentTab();
        if (tab == null || tab.isEmptyUrl()) {
            return;
        }
        if (v.getId() == R.id.website_check_btn) {
            // No URL check service answers here: the check stays unfinished and the state holds
            // only what the page shows, its SSL. Without it the popup has no row, so it opens
            // only on an https page.
            WebSiteState state = new WebSiteState();
            state.isSsl = tab.getCurrentUrl().startsWith("https://");
            if (state.isSsl) {
                new WebsiteCheckPopup(getContext()).show(this, state, controller, true, tab.getCurrentUrl());
            }
            return;
        }
        AddressPopupWindow menu = new AddressPopupWindow(getContext(), (Activity) getContext(),
                controller.isNightMode(), controller, true, tab);
        menu.setDesktopModeListener(new AddressPopupWindow.DesktopModeListener() {
            @Override
            public void onDesktopModeChanged(boolean isDesktopMode) {
                controller.getBrowserView().setDesktopMode(isDesktopMode);
            }
        });
        menu.bind(this, tab.getCurrentUrl(), tab.getPageTitle());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Typed text asks every source for suggestions: the local filters and the suggestion manager,
     * whose provider looks it up with the engine named by the second argument (the chosen one).
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (suggestionPanel == null || !input.hasFocus()) {
            return;
        }
        String query = s.toString().trim();
        if (TextUtils.isEmpty(query)) {
            suggestionPanel.setVisibility(GONE);
            return;
        }
        suggestionPanel.setVisibility(VISIBLE);
        localAdapter.setQuery(query);
        localFilter.filter(query);
        searchHistoryFilter.filter(query);
        wordAdapter.setQuery(query);
        richView.setSuggestions(null);
        SEInfo engine = HomepageSearchManager.getInstance(getContext()).getCurrentSearchInfo(getContext());
        SuggestionManager.getInstance(getContext()).requestSuggestions(query,
                engine == null ? "" : engine.a, this);
    }

    @Override
    public void onLocalSuggestions(String query, List<SuggestionItem> suggestions) {
        if (input.hasFocus()) {
            wordAdapter.setSuggestions(suggestions == null ? null : new ArrayList<SuggestionWord>(suggestions));
        }
    }

    @Override
    public void onRemoteSuggestions(List<SuggestionData.Item> suggestions) {
        if (input.hasFocus()) {
            richView.setSuggestions(suggestions == null ? null
                    : new ArrayList<SuggestionResponse.Suggestion>(suggestions));
        }
    }

    /** A local row loads its page, or searches its words. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        com.selvivo.browser.widgets.addressbar.SuggestionItem row = localAdapter.getSuggestion(position);
        if (row != null) {
            load(TextUtils.isEmpty(row.url) ? row.title : row.url);
        }
    }

    @Override
    public void onSuggestionClick(String word) {
        load(word);
    }

    @Override
    public void onCorrectionClick(String url) {
        load(url);
    }

    @Override
    public void onTextClick(String url) {
        load(url);
    }

    @Override
    public void onPlaceClick(String url) {
        load(url);
    }

    @Override
    public void onAddressClick(String url) {
        load(url);
    }

    @Override
    public void onAppendClick(String text) {
        controller.appendToSearchBox(text);
    }

    private String displayText() {
        return TextUtils.isEmpty(title) ? url : title;
    }
}
