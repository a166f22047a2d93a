/*
 * Presents the qualities found for a page's video in a centered dialog and lets the user pick one,
 * rename the download, and then download or play it. The constructor sorts the list by the digits
 * in each entry's type and preselects the entry nearest 360. It then builds a header with a
 * thumbnail and an editable title, plus one radio row per entry. Missing sizes and thumbnails are
 * requested from a lazily created VideoInfoLoader, whose callbacks update the matching row or the
 * header image. The shared selectedVideo field decides how dimmed the buttons are and what a click
 * acts on, and the loader is released when the dialog leaves the window.
 */
package com.selvivo.browser.videodownload;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.download_v2.DownloadController;
import com.selvivo.browser.juhe.JuheInterstitialManager;
import com.selvivo.browser.main.BrowserController;
import com.selvivo.browser.utils.ImageLoader;
import com.selvivo.browser.utils.FileUtils;
import com.selvivo.browser.utils.NetworkUtils;
import com.selvivo.browser.utils.UiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.EventTracker;

public class VideoDownloadDialog extends Dialog implements View.OnClickListener {

    private List<VideoInfo> videos = null;
    /**
     * The entry that download and play act on; null means nothing has been chosen yet, which keeps
     * both buttons dimmed and their clicks without effect.
     */
    private VideoInfo selectedVideo = null;
    private LinearLayout listLayout;
    private ImageView closeButton;
    private ImageView thumbnailView;
    private TextView networkView;
    protected View dialogLayout;
    /**
     * Set only when the dialog is built from an Activity; later inflation, resource lookups and
     * the download controller all use it.
     */
    private Activity activity;
    private InputMethodManager inputMethodManager;
    /**
     * Created on the first size or thumbnail request by ensurePresenter, and released in
     * onDetachedFromWindow.
     */
    private VideoInfoLoader presenter;
    private FrameLayout downloadLayout;
    private FrameLayout playLayout;
    /**
     * Holds one row per video, each tagged with its list index as an Integer, with untagged
     * divider views between them; the header is added to listLayout instead.
     */
    private LinearLayout itemContainer;
    private BrowserController mainController;

    public VideoDownloadDialog(@NonNull final Context context, List<VideoInfo> videos, BrowserController browserController,
                               String source) {
        super(context, R.style.dialog);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        // Preloads an interstitial ad through the shared manager before the dialog content is
        // built.
        JuheInterstitialManager.getInstance(activity).loadAd(11, null, false);
        mainController = browserController;

        if (videos != null && videos.size() > 0) {
            try {
                // Sorts in ascending order by the digits in each type, so "240p" comes before
                // "720p". A type with no digits or a null type makes Integer.valueOf or the
                // matcher throw, and the catch keeps the list without a guaranteed order.
                Collections.sort(videos, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareByQuality((VideoInfo) o1, (VideoInfo) o2);
                    }

                    public int compareByQuality(VideoInfo o1, VideoInfo o2) {
                        Integer val1 = Integer.valueOf(extractDigits(o1.type));
                        Integer val2 = Integer.valueOf(extractDigits(o2.type));

                        return val1.compareTo(val2);
                    }
                });
                this.videos = videos;
            } catch (Exception e) {
                this.videos = videos;
            }

            // Preselect 360p if present, otherwise the closest quality below it, or the lowest one above it
            try {
                // Example with the sorted qualities 240, 480 and 720: there is no 360, the first
                // is not above it and the last is not below it, so the loop keeps index 0 (240)
                // and stops at 480. With 480 and 720 it picks index 0; with 144 and 240 it picks
                // the last one, index 1. The scan depends on the ascending order from the sort
                // above.
                int bestMatchIndex = -1;

                List<Integer> qualities = new ArrayList<>();
                // An unparsable type throws here, and the empty catch leaves selectedVideo null,
                // so the user has to pick a row.
                Iterator<VideoInfo> iterator = videos.iterator();
                while (iterator.hasNext()) {
                    qualities.add(Integer.valueOf(extractDigits((iterator.next()).type)));
                }

                if (qualities.size() > 0) {
                    if (qualities.contains(360)) {
                        bestMatchIndex = qualities.indexOf(360);
                    } else {
                        if (qualities.get(0) > 360) {
                            bestMatchIndex = 0;
                        } else {
                            if (qualities.get(qualities.size() - 1) < 360) {
                                bestMatchIndex = qualities.size() - 1;
                            } else {
                                for (int i = 0; i < qualities.size(); i++) {
                                    if (qualities.get(i) < 360) {
                                        bestMatchIndex = i;
                                    } else {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                if (bestMatchIndex != -1)
                    this.selectedVideo = videos.get(bestMatchIndex);

            } catch (Exception e) {
            }


        } else {
            // A null or empty list is stored as it is; populateList then shows an error toast and
            // dismisses the dialog.
            this.videos = videos;
        }

        // The content must be set before setupViews, which looks up the views this call inflates.
        setContentView(R.layout.app_select_video_dialog);
        setupViews(source);
        configureWindow();
    }

    /**
     * Keeps only the ASCII digits, so "1080p60" becomes "108060" and "MP4" becomes "4"; a null
     * string throws from the matcher.
     */
    private String extractDigits(final String s) {
        Pattern p = Pattern.compile("[^0-9]");
        Matcher m = p.matcher(s);
        return m.replaceAll("").trim();
    }

    private void setupViews(String logCategory) {
        closeButton = (ImageView) findViewById(R.id.close);
        closeButton.setOnClickListener(this);
        networkView = (TextView) findViewById(R.id.network_view);
        dialogLayout = findViewById(R.id.dialog_layout);
        downloadLayout = (FrameLayout) findViewById(R.id.download_layout);
        downloadLayout.setOnClickListener(this);
        // The play button is looked up and wired only for the "video" and "audio" sources; for any
        // other source playLayout stays null, which is why every later use checks it.
        if (!TextUtils.isEmpty(logCategory) && (logCategory.equals("video") || logCategory.equals("audio"))) {
            playLayout = (FrameLayout) findViewById(R.id.play_layout);
            playLayout.setVisibility(View.GONE);
            TextView play_text = (TextView) findViewById(R.id.play_text);
            play_text.setText(activity.getResources().getText(R.string.common_play));
            playLayout.setOnClickListener(this);
        }
        listLayout = (LinearLayout) findViewById(R.id.list_layout);
        dialogLayout.setBackgroundResource(R.drawable.app_dialog_four_corners_white_bg);

        // The list is built after the view lookups because it sets the alpha of downloadLayout and
        // playLayout.
        populateList();
        updateNetworkText();
    }

    private void requestSize(final VideoInfo video, final int position) {
        // The size comes back through the loader's listener with this position, which
        // updateItemSize matches against each row's tag.
        ensurePresenter();
        presenter.fetchInfo(video, position);
    }

    private void populateList() {
        int countVideos = videos == null ? 0 : videos.size();
        // A null first entry is treated like an empty list, because the header is built from it.
        if (countVideos == 0 || videos.get(0) == null) {
            UiUtils.showToast(getContext(), (CharSequence) getContext().getString(R.string.parse_url_error));
            dismiss();
            return;
        }
        listLayout.removeAllViews();
        addHeader(videos.get(0));
        boolean isUnique = false;
        // A single entry is selected outright and highlighted, whatever the earlier preselection
        // chose.
        if (countVideos == 1) {
            selectedVideo = videos.get(0);
            downloadLayout.setAlpha(1f);
            isUnique = true;
        }

        itemContainer = new LinearLayout(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        itemContainer.setOrientation(LinearLayout.VERTICAL);
        itemContainer.setLayoutParams(params);
        int mp4Index = 0;
        for (int i = 0; i < videos.size(); ++i) {
            final VideoInfo video = videos.get(i);
            final View rowView = View.inflate(activity, R.layout.app_view_video_download_dialog_item, null);
            // The index tag identifies the row, both for the click handler below and for size
            // updates from the loader.
            rowView.setTag(Integer.valueOf(i));
            TextView quality = (TextView) rowView.findViewById(R.id.quality);
            TextView size = (TextView) rowView.findViewById(R.id.size);
            final ImageView imageView = (ImageView) rowView.findViewById(R.id.checkbox);

            if (TextUtils.isEmpty(video.size)) {
                requestSize(video, i);
            }

            // Highlighting matches by URL, so every entry that shares the selected URL is also
            // drawn as checked.
            if (isUnique || (selectedVideo != null && TextUtils.equals(selectedVideo.url, video.url))) {
                quality.setTextColor(getContext().getResources().getColor(R.color.public_main_color));
                size.setTextColor(getContext().getResources().getColor(R.color.public_main_color));
                imageView.setImageResource(R.drawable.app_radio_selected);
                downloadLayout.setAlpha(1f);
                if (playLayout != null) playLayout.setAlpha(1f);
            }

            if (!TextUtils.isEmpty(video.type)) {
                String displayName = video.type.toUpperCase();
                // Only repeated MP4 entries get a counter, so three MP4 rows show MP4, MP4-2 and
                // MP4-3; every other type uses the entry's own quality label.
                if ("MP4".equals(displayName)) {
                    mp4Index++;
                    if (mp4Index > 1) displayName = displayName + "-" + mp4Index;
                } else displayName = video.getQualityLabel();
                quality.setText(displayName);
            } else {
                // Without a type, the row falls back to a name derived from the title, and keeps
                // the layout's default text when that name is empty.
                String name = FileUtils.getDisplayName(video.title);
                if (!TextUtils.isEmpty(name)) quality.setText(name);
            }
            // Sizes that start with a minus sign, such as "-1", are left blank.
            if (!TextUtils.isEmpty(video.size) && !video.size.startsWith("-")) size.setText(video.size);

            // The rows act as one radio group: the tapped row becomes selected and highlighted,
            // every other tagged row is reset, and the untagged divider lines are skipped.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (int i = 0, count = itemContainer.getChildCount(); i < count; ++i) {
                        if (itemContainer.getChildAt(i).getTag() != null) {
                            ImageView checkedImageView = (ImageView) itemContainer.getChildAt(i).findViewById(R.id.checkbox);
                            TextView qualityTextView = (TextView) itemContainer.getChildAt(i).findViewById(R.id.quality);
                            TextView sizeTextView = (TextView) itemContainer.getChildAt(i).findViewById(R.id.size);
                            if (view == itemContainer.getChildAt(i)) {
                                checkedImageView.setImageResource(R.drawable.app_radio_selected);
                                qualityTextView.setTextColor(getContext().getResources().getColor(R.color.public_main_color));
                                sizeTextView.setTextColor(getContext().getResources().getColor(R.color.public_main_color));
                                selectedVideo = video;
                                downloadLayout.setAlpha(1f);
                                if (playLayout != null) playLayout.setAlpha(1f);
                            } else {
                                if (checkedImageView != null) {
                                    checkedImageView.setImageResource(R.drawable.app_radio_unselected);
                                    qualityTextView.setTextColor(getContext().getResources().getColor(R.color.public_main_text_color));
                                    sizeTextView.setTextColor(getContext().getResources().getColor(R.color.public_main_text_color));
                                    checkedImageView.clearColorFilter();
                                }

                            }
                        }

                    }
                }
            });
            itemContainer.addView(rowView);
            View line = new View(activity);
            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            line.setLayoutParams(lineParams);
            line.setBackgroundColor(getContext().getResources().getColor(R.color.public_divider_line_color));
            itemContainer.addView(line);
        }
        // With nothing selected, the buttons are drawn at 20% opacity; a selection later raises
        // them to full opacity.
        if (selectedVideo == null) {
            downloadLayout.setAlpha(0.2f);
            if (playLayout != null) playLayout.setAlpha(0.2f);
        }
        listLayout.addView(itemContainer);
    }

    /**
     * Finds the row by its index tag rather than by child position, since dividers sit between the
     * rows. The size text is set as given, without the minus-sign filter that populateList
     * applies.
     */
    private void updateItemSize(final VideoInfo video, final int position) {
        if (null != itemContainer) {
            for (int i = 0, count = itemContainer.getChildCount(); i < count; ++i) {
                Object tag = itemContainer.getChildAt(i).getTag();
                if (tag != null) {
                    try {
                        // A tag that is not an Integer makes the cast throw and is skipped by the
                        // catch.
                        int pos = (int) ((Integer) tag);
                        if (pos == position) {
                            TextView size = (TextView) itemContainer.getChildAt(i).findViewById(R.id.size);
                            size.setText(video.size);
                            break;
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Does nothing until showKeyboard has created the input manager.
     */
    public void hideKeyboard(EditText editText) {
        try {
            if (inputMethodManager != null && inputMethodManager.isActive()) {
                if (editText != null) {
                    inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
            }
        } catch (Exception e) {
        }
    }

    public void showKeyboard(EditText editText) {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // Moves the cursor to the end and makes the field focusable again, since cancel and commit
        // both turn its focus off.
        editText.setSelection(editText.getText().toString().length());
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        inputMethodManager.showSoftInput(editText, 0);
    }

    private void addHeader(final VideoInfo video) {
        LayoutInflater layoutInflater = LayoutInflater.from(this.activity);
        View view = layoutInflater.inflate(R.layout.app_view_video_download_dialog_header, null);
        final ImageView imageView = (ImageView) view.findViewById(R.id.thumbnail);
        final EditText editText = (EditText) view.findViewById(R.id.title);
        final TextView duration = (TextView) view.findViewById(R.id.duration);
        final TextView cancel = (TextView) view.findViewById(R.id.cancel_edit);
        final TextView commit = (TextView) view.findViewById(R.id.edit_done);
        final LinearLayout renameLinearLayout = (LinearLayout) view.findViewById(R.id.ll_rename);
        // Tapping rename swaps the duration and the rename control for the cancel and done
        // buttons, and opens the keyboard on the title field.
        renameLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                duration.setVisibility(View.GONE);
                renameLinearLayout.setVisibility(View.GONE);
                cancel.setVisibility(View.VISIBLE);
                commit.setVisibility(View.VISIBLE);
                editText.setBackgroundResource(R.drawable.app_oval_line_main_color);
                showKeyboard(editText);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                duration.setVisibility(View.VISIBLE);
                cancel.setVisibility(View.GONE);
                commit.setVisibility(View.GONE);
                renameLinearLayout.setVisibility(View.VISIBLE);
                editText.setBackgroundColor(getContext().getResources().getColor(R.color.white));
                hideKeyboard(editText);
                duration.requestFocus();
                editText.setFocusable(false);
                // Cancel restores the title from the header's video, which discards the edit.
                editText.setText(video.title);
            }
        });
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new title goes to the selection and then to every entry, so picking another
                // quality afterwards keeps the name.
                if (selectedVideo != null)
                    selectedVideo.title = editText.getText().toString();
                for (VideoInfo videos : videos) {
                    videos.title = editText.getText().toString();
                }
                duration.setVisibility(View.VISIBLE);
                cancel.setVisibility(View.GONE);
                commit.setVisibility(View.GONE);
                renameLinearLayout.setVisibility(View.VISIBLE);
                editText.setBackgroundColor(getContext().getResources().getColor(R.color.white));
                hideKeyboard(editText);
                duration.requestFocus();
                editText.setFocusable(false);
            }
        });

        // Stored before the thumbnail request so that the loader's onThumbnail callback has a view
        // to fill.
        thumbnailView = imageView;
        // Without an image URL, the loader extracts the thumbnail from the video URL itself.
        if (TextUtils.isEmpty(video.imageUrl)) {
            updateSource(video.url);
        } else {
            ImageLoader.loadPlaceholderImage(activity, video.imageUrl, imageView,
                    R.drawable.app_image_default_bg, 4);
        }
        editText.setText(video.title);
        duration.setText(video.duration);
        // The string tag sets the header apart from the Integer-tagged rows.
        view.setTag("header");
        listLayout.addView(view);
    }


    private void configureWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setLayout(UiUtils.getMaxPanelWidth(activity), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void updateSource(final String url) {
        ensurePresenter();
        presenter.extractThumbnail(url);
    }

    private void updateNetworkText() {
        String networkText = NetworkUtils.getNetworkType(activity);
        // Any network type other than the Wi-Fi and no-network strings is shown in the warning
        // color, as the type text followed by the mobile data label in parentheses.
        if (!TextUtils.equals(networkText, activity.getResources().getString(R.string.download_task_network_wifi))
                && !TextUtils.equals(networkText, activity.getResources().getString(R.string.download_no_network))) {
            networkView.setTextColor(activity.getResources().getColor(R.color.pattern_wrong_color));
            networkView.setText(NetworkUtils.getNetworkType(activity) + "(" + activity.getResources().getString(R.string.mobile_data) + ")");
        } else {
            networkView.setTextColor(activity.getResources().getColor(R.color.public_main_text_color));
            networkView.setText(NetworkUtils.getNetworkType(activity));
        }
    }


    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.close) {
            dismiss();
            String urlType = "video";
            // The close event counts as audio only when the selection's type is exactly "mp3".
            if (selectedVideo != null && TextUtils.equals(selectedVideo.type, "mp3")) {
                urlType = "audio";
            }
            EventTracker.trackContainerStyle("download_window_close", "adapt_web",
                    urlType, NetworkUtils.getNetworkType(activity.getApplicationContext()));
        } else if (view.getId() == R.id.download_layout) {
            if (selectedVideo != null) {
                DownloadController controller = new DownloadController(this.activity);
                controller.setBrowserView(mainController.getBrowserView());
                String videotype = "";
                // Only an mp3 type, in any letter case, gets an explicit audio/mpeg MIME type;
                // every other type passes an empty string.
                if (!TextUtils.isEmpty(selectedVideo.type) && selectedVideo.type.equalsIgnoreCase("mp3")) {
                    videotype = "audio/mpeg";
                }
                String referer = "";
                // The current tab's URL is sent as the referer when a tab exists; otherwise the
                // referer is empty.
                if (mainController.getTabController() != null && mainController.getTabController().getCurrentTab() != null) {
                    referer = mainController.getTabController().getCurrentTab().getCurrentUrl();
                }
                controller.startDownload(selectedVideo.url, "", "", "",
                        videotype, 0L, referer, selectedVideo.title, false);
                dismiss();
                String urlType = "";
                String geneType = "video";
                if (selectedVideo != null) {
                    if (TextUtils.equals(selectedVideo.type, "mp3")) {
                        geneType = "audio";
                    }
                    // The event carries the type only for entries that are neither mp3 nor mp4,
                    // such as a resolution taken from a playlist.
                    if (!TextUtils.equals(selectedVideo.type, "mp3") && !TextUtils.equals(selectedVideo.type, "mp4")) {
                        urlType = selectedVideo.type;
                    }
                }
                EventTracker.trackContainerDetails("download_window_download", "adapt_web",
                        geneType, NetworkUtils.getNetworkType(activity.getApplicationContext()), urlType);
            }
        } else if (view.getId() == R.id.play_layout) {
            if (selectedVideo != null) {
                // The video panel is closed and the dialog dismissed before the selected URL is
                // opened for playback.
                mainController.closeVideoPanel();
                dismiss();
                String vtype = "";
                String geneType = "video";
                if (selectedVideo != null) {
                    if (TextUtils.equals(selectedVideo.type, "mp3")) {
                        geneType = "audio";
                    }
                    if (!TextUtils.equals(selectedVideo.type, "mp3") && !TextUtils.equals(selectedVideo.type, "mp4")) {
                        vtype = selectedVideo.type;
                    }
                }
                if (activity != null) {
                    FileUtils.openVideo(activity, selectedVideo.url,
                            selectedVideo.type, selectedVideo.contentLength, selectedVideo.title,
                            "web_url_play");
                }
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // presenter is still null here if no size or thumbnail was ever requested, so there is
        // nothing to release.
        if (presenter != null) {
            presenter.release();
        }
    }

    private void ensurePresenter() {
        if (presenter == null) {
            presenter = new VideoInfoLoader();
            presenter.setListener(new VideoInfoLoader.Listener() {
                @Override
                public void onInfoLoaded(final VideoInfo video, final int position) {
                    // Each size result goes to the row tagged with the same position.
                    updateItemSize(video, position);
                }

                @Override
                public void onError() {
                }

                @Override
                public void onThumbnail(final Bitmap bitmap) {
                    // A null bitmap leaves whatever the thumbnail view already shows.
                    if (bitmap != null) {
                        thumbnailView.setImageBitmap(bitmap);
                    }
                }
            });
        }
    }
}
