package com.selvivo.browser.widgets;

import android.widget.PopupWindow;

/**
 * Popup of further actions on the downloads list; the list only ever dismisses it.
 */
public class MoreMenuPopup extends PopupWindow {
}
