package com.selvivo.browser.webview;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import com.selvivo.browser.main.BrowserView;
import com.selvivo.browser.main.BrowserWebChromeListener;
import com.selvivo.browser.sp.BrowserSettings;

import java.util.ArrayList;

/**
 * The web views of one tab: a back stack whose top is the current view. A tab starts with one
 * view; a preloaded next page joins through attachView, and going back past the first entry of a
 * view returns to the view below it, which takes its place in the page area. Settings given to
 * the pool apply to all of its views.
 */
public class SuperWebViewPool {
    private static final String DESKTOP_USER_AGENT = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36"
            + " (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";

    private final ArrayList<SuperBrowserWebView> views = new ArrayList<SuperBrowserWebView>();
    private int index;
    private BrowserWebChromeListener controller;
    private boolean incognito;
    private int textZoom;
    private boolean loadImages = true;
    private boolean forceZoom;
    private boolean desktopMode;

    /** The pool starts in the desktop and no-image modes that the settings keep. */
    public SuperWebViewPool(Context context) {
        desktopMode = BrowserSettings.getInstance(context).isDesktopMode(context);
        loadImages = !BrowserSettings.getInstance(context).isNoImageMode();
        views.add(new SuperBrowserWebView(context));
    }

    public SuperBrowserWebView getCurrentView() {
        return views.isEmpty() ? null : views.get(index);
    }

    private void apply(SuperBrowserWebView view) {
        view.setController(controller);
        view.setIncognito(incognito);
        WebSettings settings = view.getSettings();
        if (textZoom > 0) {
            settings.setTextZoom(textZoom);
        }
        settings.setLoadsImagesAutomatically(loadImages);
        settings.setSupportZoom(forceZoom);
        settings.setBuiltInZoomControls(forceZoom);
        settings.setDisplayZoomControls(false);
        settings.setUserAgentString(desktopMode ? DESKTOP_USER_AGENT : null);
        settings.setUseWideViewPort(desktopMode);
        settings.setLoadWithOverviewMode(desktopMode);
    }

    private void applyAll() {
        for (SuperBrowserWebView view : views) {
            apply(view);
        }
    }

    public void setIncognitoMode(boolean incognito) {
        this.incognito = incognito;
        applyAll();
    }

    public boolean isIncognito() {
        return incognito;
    }

    /**
     * The pool swaps its views in the page area itself, so it needs nothing from the main UI.
     */
    public void setMainUI(BrowserView mainUI) {
    }

    public void setController(BrowserWebChromeListener controller) {
        this.controller = controller;
        applyAll();
    }

    /**
     * Makes the view at newIndex current, putting it in the page area in place of the old one.
     */
    private void switchTo(int newIndex) {
        SuperBrowserWebView old = getCurrentView();
        index = newIndex;
        SuperBrowserWebView view = getCurrentView();
        if (old == view) {
            return;
        }
        old.onPause();
        if (old.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) old.getParent();
            int position = parent.indexOfChild(old);
            parent.removeView(old);
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            parent.addView(view, position, old.getLayoutParams());
        }
        view.onResume();
    }

    /**
     * A new page is loaded in the current view: the views after it are released.
     */
    public void onLoadUrl(String url) {
        while (views.size() > index + 1) {
            views.remove(views.size() - 1).release();
        }
    }

    /**
     * Releases the views after the current one, such as a view recycled before goBack.
     */
    public void updateState() {
        onLoadUrl(null);
    }

    /**
     * Makes a view that already holds url (a preloaded page) the current one.
     */
    public void attachView(SuperBrowserWebView view, String url) {
        onLoadUrl(url);
        view.setPreloadState(0);
        view.setCurrentUrl(url);
        apply(view);
        views.add(view);
        switchTo(views.size() - 1);
    }

    public boolean canGoBack() {
        SuperBrowserWebView view = getCurrentView();
        return index > 0 || (view != null && view.canGoBack());
    }

    public boolean canGoForward() {
        SuperBrowserWebView view = getCurrentView();
        return index < views.size() - 1 || (view != null && view.canGoForward());
    }

    public void goBack() {
        SuperBrowserWebView view = getCurrentView();
        if (view == null) {
            return;
        }
        if (view.canGoBack()) {
            view.goBack();
        } else if (index > 0) {
            switchTo(index - 1);
        }
    }

    /** Forward in the current view, or else to the view after it (a preloaded next page). */
    public void goForward() {
        SuperBrowserWebView view = getCurrentView();
        if (view == null) {
            return;
        }
        if (view.canGoForward()) {
            view.goForward();
        } else if (index < views.size() - 1) {
            switchTo(index + 1);
        }
    }

    public void onStart() {
        SuperBrowserWebView view = getCurrentView();
        if (view != null) {
            view.resumeTimers();
        }
    }

    public void onStop() {
        SuperBrowserWebView view = getCurrentView();
        if (view != null) {
            view.pauseTimers();
        }
    }

    public void onResume() {
        SuperBrowserWebView view = getCurrentView();
        if (view != null) {
            view.onResume();
        }
    }

    public void onPause() {
        SuperBrowserWebView view = getCurrentView();
        if (view != null) {
            view.onPause();
        }
    }

    public void destroy() {
        for (SuperBrowserWebView view : views) {
            view.release();
        }
        views.clear();
        index = 0;
    }

    public boolean isLoading() {
        SuperBrowserWebView view = getCurrentView();
        return view != null && view.isLoading();
    }

    public void reload() {
        SuperBrowserWebView view = getCurrentView();
        if (view != null) {
            view.reload();
        }
    }

    public void stopLoading() {
        SuperBrowserWebView view = getCurrentView();
        if (view != null) {
            view.stopLoading();
        }
    }

    public void clearCache() {
        for (SuperBrowserWebView view : views) {
            view.clearCache(true);
        }
    }

    public void releaseMemory() {
        SuperBrowserWebView view = getCurrentView();
        if (view != null) {
            view.freeMemory();
        }
    }

    public void setTextSize(int size) {
        textZoom = size;
        applyAll();
    }

    public void setLoadImgAutomatically(boolean load) {
        loadImages = load;
        applyAll();
    }

    /**
     * True while images are not loaded.
     */
    public boolean isTextOnly() {
        return !loadImages;
    }

    public void setForceZoom(boolean force) {
        forceZoom = force;
        applyAll();
    }

    public void setDesktopMode(boolean desktop) {
        desktopMode = desktop;
        applyAll();
    }

    public boolean isSecure() {
        SuperBrowserWebView view = getCurrentView();
        String url = view == null ? null : view.getUrl();
        return url != null && url.startsWith("https://");
    }

    public boolean isTranslating() {
        SuperBrowserWebView view = getCurrentView();
        return view != null && view.isTranslating();
    }

    public boolean isSavedPage() {
        SuperBrowserWebView view = getCurrentView();
        return view != null && view.isSavedPage();
    }

    /**
     * Writes the current view's history with its URL ("currentUrl") and the incognito flag
     * ("incognito"), the keys TabController reads.
     */
    public void saveState(Bundle outState) {
        SuperBrowserWebView view = getCurrentView();
        if (view != null) {
            view.saveState(outState);
            outState.putString("currentUrl", view.getUrl());
        }
        outState.putBoolean("incognito", incognito);
    }

    /**
     * Restores what saveState wrote; when the view cannot take its history back, its URL is
     * loaded instead.
     */
    public void restoreState(Bundle state) {
        setIncognitoMode(state.getBoolean("incognito"));
        SuperBrowserWebView view = getCurrentView();
        if (view != null && view.restoreState(state) == null) {
            String url = state.getString("currentUrl");
            if (url != null) {
                view.loadUrlFromInput(url);
            }
        }
    }
}
