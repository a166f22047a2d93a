package com.selvivo.browser.privacy.ui.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.selvivo.browser.R;
import com.selvivo.browser.bookmark.BookmarkBase;
import com.selvivo.browser.main.BrowserDataManager;

import java.util.List;

import unnamed.PrivacyBookmarkFragment;
import unnamed.PrivacyHistoryFragment;

/**
 * Picks bookmarks and history entries (one tab each) to move into the privacy space. Save is
 * enabled while something is checked; it saves each checked row as a private site, which hides
 * it from the bookmarks and history lists.
 */
public class PrivacyAddSitesActivity extends PrivacyBaseActivity implements View.OnClickListener {

    /** Told each time a row is checked or unchecked. */
    public interface PrivacyAddSitesListener {
        void onItemChecked(boolean checked);
    }

    private PrivacyBookmarkFragment bookmarkFragment;
    private PrivacyHistoryFragment historyFragment;
    private View saveButton;
    private int checkedCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_add_sites);
        saveButton = findViewById(R.id.privacy_save_btn);
        saveButton.setOnClickListener(this);
        findViewById(R.id.privacy_tab_bookmarks).setOnClickListener(this);
        findViewById(R.id.privacy_tab_history).setOnClickListener(this);
        PrivacyAddSitesListener listener = new PrivacyAddSitesListener() {
            @Override
            public void onItemChecked(boolean checked) {
                checkedCount += checked ? 1 : -1;
                saveButton.setEnabled(checkedCount > 0);
            }
        };
        bookmarkFragment = new PrivacyBookmarkFragment();
        bookmarkFragment.setListener(listener);
        historyFragment = new PrivacyHistoryFragment();
        historyFragment.setListener(listener);
        getFragmentManager().beginTransaction()
                .add(R.id.privacy_sites_container, bookmarkFragment)
                .add(R.id.privacy_sites_container, historyFragment)
                .hide(historyFragment)
                .commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.privacy_tab_bookmarks:
                getFragmentManager().beginTransaction().show(bookmarkFragment).hide(historyFragment).commit();
                break;
            case R.id.privacy_tab_history:
                getFragmentManager().beginTransaction().show(historyFragment).hide(bookmarkFragment).commit();
                break;
            case R.id.privacy_save_btn:
                saveAsPrivate(bookmarkFragment.getCheckedItems());
                saveAsPrivate(historyFragment.getCheckedItems());
                finish();
                break;
            default:
                break;
        }
    }

    private void saveAsPrivate(List<BookmarkBase> items) {
        if (items == null) {
            return;
        }
        for (BookmarkBase item : items) {
            BrowserDataManager.getInstance().queueBookmarkUpdate(item.url, item.title, item.favicon == null ? null
                    : BitmapFactory.decodeByteArray(item.favicon, 0, item.favicon.length), false);
        }
    }
}
