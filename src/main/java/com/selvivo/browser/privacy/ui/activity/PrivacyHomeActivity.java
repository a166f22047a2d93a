package com.selvivo.browser.privacy.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selvivo.browser.R;
import com.selvivo.browser.bookmark.BookmarkBase;
import com.selvivo.browser.bookmark.BookmarkFragment;
import com.selvivo.browser.dialog.EditDialog;
import com.selvivo.browser.main.BrowserDataManager;
import com.selvivo.browser.main.SuperBrowserActivity;
import com.selvivo.browser.privacy.ui.widget.PrivacyMorePopup;
import com.selvivo.browser.sp.BrowserSettings;
import com.selvivo.browser.sp.UserStatePreferences;

import java.util.ArrayList;

import unnamed.BookmarkListAdapter;
import unnamed.PrivacySettingsStore;

/**
 * The privacy space: the private sites (bookmark rows with the privacy flag), which only show
 * here. It opens behind the pattern lock, which guards it until the space is left again. A site
 * opens in the browser; "add sites" picks bookmarks and history to move in; the overflow menu
 * changes the pattern, deletes sites (moving them back out) or sets the security answer.
 */
public class PrivacyHomeActivity extends PrivacyBaseActivity implements View.OnClickListener {

    /** The overflow menu's entries (PrivacyMorePopup). */
    public interface PrivacyActionListener {
        void onSetSecurityQuestion();

        void onChangePassword();

        void onDelete();
    }

    private final ArrayList<BookmarkBase> sites = new ArrayList<>();
    private final Handler handler = new Handler();
    private BookmarkListAdapter adapter;
    private View deleteButton;
    private boolean deleteMode;

    private final PrivacyActionListener actionListener = new PrivacyActionListener() {
        @Override
        public void onSetSecurityQuestion() {
            final EditDialog dialog = new EditDialog(PrivacyHomeActivity.this,
                    BrowserSettings.getInstance(PrivacyHomeActivity.this).isNightMode());
            dialog.setTitle(R.string.privacy_set_security_question);
            dialog.setMessage(getString(R.string.privacy_security_question_hint));
            dialog.setLeftButton(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setRightButton(R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(dialog.getInputText())) {
                        PrivacySettingsStore.getInstance().savePrivacyAnswer(dialog.getInputText());
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        @Override
        public void onChangePassword() {
            startActivity(new Intent(PrivacyHomeActivity.this, PatternActivity.class)
                    .putExtra(PatternActivity.EXTRA_CHANGE_PATTERN, true));
        }

        @Override
        public void onDelete() {
            setDeleteMode(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_home);
        ListView listView = (ListView) findViewById(R.id.privacy_list);
        listView.setEmptyView(findViewById(R.id.privacy_empty));
        adapter = new BookmarkListAdapter(this, sites);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BookmarkBase site = sites.get(position);
                if (deleteMode) {
                    site.checked = !site.checked;
                    adapter.notifyDataSetChanged();
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(site.url),
                            PrivacyHomeActivity.this, SuperBrowserActivity.class));
                }
            }
        });
        deleteButton = findViewById(R.id.privacy_delete_btn);
        deleteButton.setOnClickListener(this);
        findViewById(R.id.privacy_add).setOnClickListener(this);
        findViewById(R.id.privacy_more).setOnClickListener(this);
        if (TextUtils.isEmpty(UserStatePreferences.getInstance(this).getSavedPattern())
                || PrivacySettingsStore.getInstance().isLockRequired()) {
            startActivity(new Intent(this, PatternActivity.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadSites();
    }

    private void loadSites() {
        BrowserDataManager.getInstance().queueQueryTopSites(new BookmarkFragment.OnBookmarkListListener() {
            @Override
            public void onBookmarkListLoaded(final ArrayList<BookmarkBase> bookmarks) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        sites.clear();
                        if (bookmarks != null) {
                            sites.addAll(bookmarks);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.privacy_add:
                startActivity(new Intent(this, PrivacyAddSitesActivity.class));
                break;
            case R.id.privacy_more:
                PrivacyMorePopup popup = new PrivacyMorePopup(this);
                popup.setListener(actionListener);
                popup.show(v);
                break;
            case R.id.privacy_delete_btn:
                // The rows leave the space and show again among the bookmarks or history.
                for (BookmarkBase site : sites) {
                    if (site.checked) {
                        BrowserDataManager.getInstance().queueBookmarkRemoval(site.url);
                    }
                }
                setDeleteMode(false);
                loadSites();
                break;
            default:
                break;
        }
    }

    private void setDeleteMode(boolean on) {
        deleteMode = on;
        for (BookmarkBase site : sites) {
            site.checked = false;
        }
        adapter.setShowDelete(on);
        adapter.notifyDataSetChanged();
        deleteButton.setVisibility(on ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        if (deleteMode) {
            setDeleteMode(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Leaving the space locks it again.
        PrivacySettingsStore.getInstance().setShouldLock(true);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
