/*
 * Builds a long-press popup of up to five text rows (more_1 to more_5) whose labels and visibility
 * depend on the menu type given to the constructor, then passes a row tap to a
 * HistoryItemMenuListener and closes itself. createContentView inflates the layout and keeps it in
 * contentView, which prepareContent and every bind method read, so it must run first.
 * prepareContent picks one bind method from the type and then styles the card. Each bound row gets
 * this popup as its click listener, and onClick maps the row id to one listener callback.
 */
package com.selvivo.browser.bookmark;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.sp.UserStatePreferences;
import com.selvivo.browser.utils.UiUtils;
import com.selvivo.launcher.search.BasePopupMenu;

public class BookmarkMenuPopup extends BasePopupMenu implements View.OnClickListener {
    private View contentView;
    private boolean nightMode = false;
    private HistoryItemMenuListener listener;
    /**
     * Replaced in the constructor; prepareContent matches it against 502, 82, 249 and 81, and any
     * other value binds no rows at all.
     */
    private int menuType2 = 502;
    private boolean bookmarked = false;

    public BookmarkMenuPopup(Context context, boolean nightMode, int menuType, HistoryItemMenuListener l) {
        super(context, 3);
        this.nightMode = nightMode;
        this.menuType2 = menuType;
        listener = l;
        setMenuType("item_pop_window");
    }

    @Override
    public View createContentView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.item_popupwindow, null);
        return contentView;
    }

    /**
     * Read only inside bindBookmarkMenu, so it must be set before prepareContent runs to change
     * the second row's label.
     */
    public final void setBookmarked(boolean mark) {
        bookmarked = mark;
    }

    @Override
    public void prepareContent() {
        // Types 502 and 81 share bindEditMenu, which branches on the type again; an unmatched type
        // leaves every row as the layout defines it.
        if (menuType2 == 502) {
            bindEditMenu(menuType2);
        } else if (menuType2 == 82) {
            bindHistoryMenu();
        } else if (menuType2 == 249) {
            bindBookmarkMenu();
        } else if (menuType2 == 81) {
            bindEditMenu(menuType2);
        }

        CardView rootCard = contentView.findViewById(R.id.root_card);
        // setElevation exists only from API 21, so a 10 dp shadow is set there; older devices
        // instead get the card's left, right and bottom margins zeroed in its current layout
        // params, which must be FrameLayout params or the cast throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rootCard.setElevation(UiUtils.dp2px(context, 10.0f));
        } else {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootCard.getLayoutParams();
            params.leftMargin = 0;
            params.rightMargin = 0;
            params.bottomMargin = 0;
        }
    }

    private final void bindHistoryMenu() {
        setMenuItem(R.id.more_1, R.string.download_file_delete_btn);
        setMenuItem(R.id.more_2, R.string.add_to_homescreen);
        // Only delete and add to homescreen are shown; rows 3 to 5 are removed from the layout.
        contentView.findViewById(R.id.more_3).setVisibility(View.GONE);
        contentView.findViewById(R.id.more_4).setVisibility(View.GONE);
        contentView.findViewById(R.id.more_5).setVisibility(View.GONE);
    }

    private final void bindBookmarkMenu() {
        setMenuItem(R.id.more_1, R.string.download_file_delete_btn);
        setMenuItem(R.id.more_2, bookmarked ? R.string.remove_from_bookmark : R.string.add_to_bookmark);
        // The add-to-privacy-sites row appears only when UserStatePreferences holds a non-empty
        // saved pattern.
        String pattern = UserStatePreferences.getInstance(context).getSavedPattern();
        if (!TextUtils.isEmpty(pattern)) {
            setMenuItem(R.id.more_5, R.string.add_to_privacy_sites);
        } else {
            contentView.findViewById(R.id.more_5).setVisibility(View.GONE);
        }
        // On Android O and later the add-to-homescreen row is hidden; below O it is shown as row
        // 3.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            contentView.findViewById(R.id.more_3).setVisibility(View.GONE);
        } else {
            setMenuItem(R.id.more_3, R.string.add_to_homescreen);
        }
        setMenuItem(R.id.more_4, R.string.add_quick_dial);
    }

    private final void bindEditMenu(int type) {
        setMenuItem(R.id.more_1, R.string.download_file_delete_btn);
        setMenuItem(R.id.more_2, R.string.edit);
        // Only type 502 can show the privacy-sites and quick-dial rows, so type 81 ends up with
        // delete, edit and, below Android O, add to homescreen.
        if (type == 502) {
            String pattern = UserStatePreferences.getInstance(context).getSavedPattern();
            if (!TextUtils.isEmpty(pattern)) {
                setMenuItem(R.id.more_5, R.string.add_to_privacy_sites);
            } else {
                contentView.findViewById(R.id.more_5).setVisibility(View.GONE);
            }
        } else {
            contentView.findViewById(R.id.more_5).setVisibility(View.GONE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            contentView.findViewById(R.id.more_3).setVisibility(View.GONE);
        } else {
            setMenuItem(R.id.more_3, R.string.add_to_homescreen);
        }
        if (type == 502) {
            setMenuItem(R.id.more_4, R.string.add_quick_dial);
        } else {
            contentView.findViewById(R.id.more_4).setVisibility(View.GONE);
        }
    }

    /**
     * Labels a row, makes this popup its click listener and colors it for the theme; the root card
     * background is set on each call as well, always from the same nightMode flag.
     */
    private final void setMenuItem(int id, int resId) {
        TextView view = contentView.findViewById(id);
        CardView rootCard = contentView.findViewById(R.id.root_card);
        view.setOnClickListener(this);
        view.setText(resId);
        if (!nightMode) {
            view.setTextColor(context.getResources().getColor(R.color.def_theme_main_text_color));
            view.setBackgroundResource(R.drawable.selector_bg);
            rootCard.setBackgroundResource(R.drawable.circle_corner_bg_white);
        } else {
            view.setTextColor(context.getResources().getColor(R.color.night_main_text_color));
            view.setBackgroundResource(R.drawable.selector_bg_white);
            rootCard.setBackgroundResource(R.drawable.circle_corner_bg_black);
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener a tap does nothing, and the popup stays open.
        if (v == null || listener == null) {
            return;
        }
        // Callbacks follow the row id, not its label: in the history menu, for example, row 2
        // reads add to homescreen and still calls onFavorite.
        switch (v.getId()) {
            case R.id.more_1:
                listener.onSelect();
                break;
            case R.id.more_2:
                listener.onFavorite();
                break;
            case R.id.more_3:
                listener.onShortcut();
                break;
            case R.id.more_4:
                listener.onShare();
                break;
            case R.id.more_5:
                listener.onOpen();
                break;
        }
        // Every tap that reaches here closes the popup after the callback returns, even for an id
        // with no case.
        dismissPopups();
    }
}
