/*
 * Shows a completion card for one finished download. setData fills in the name, a type-specific
 * icon and action label, and logs a display event, while clicks on the card, its button or its
 * close icon log a check event. Both close and open clicks invoke the Updatable callback the host
 * registers. Opening first checks read-storage permission; if it is missing, the view requests it
 * and opens the file only once it is granted. The view must be created with an Activity context,
 * since opening casts mContext to Activity.
 */
package com.selvivo.browser.download;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.main.Updatable;
import com.selvivo.browser.sp.BrowserSettings;
import com.selvivo.browser.utils.FileUtils;
import com.selvivo.browser.utils.PermissionUtils;

import java.io.File;

import unnamed.EventTracker;
import unnamed.FileShareUtils;
import unnamed.PermissionCallback2;

public class DownloadCompletedNotifyView extends LinearLayout implements View.OnClickListener{

    /**
     * Sent as from_source_s for open clicks, while close clicks send "close" under the same event
     * id.
     */
    private static final String CLICK_FILE_ITEM_BTN = "open";

    /**
     * Type codes accepted by setData; any other value gets the generic file icon and the open
     * label.
     */
    private static final int DOWNLOAD_TYPE_APK = 0;
    private static final int DOWNLOAD_TYPE_IMAGE = 1;
    private static final int DOWNLOAD_TYPE_AUDIO = 2;
    private static final int DOWNLOAD_TYPE_PLAY_ABLE = 3;

    private Context mContext;
    private String mFilePath;
    /**
     * A value of -1 means there is no download id, and onClick then skips marking the download in
     * BrowserSettings.
     */
    private long mDownloadId;
    private TextView mFileNameView;
    private ImageView mFileTypeImg;
    private TextView mOpenFileBtn;
    private int mFileType;
    private LinearLayout mOpenFileLayout;
    private TextView mSummaryTxt;
    private ImageView mCloseButton;
    private NotifyClickListener mListener;
    private Updatable mNotifyClickCallback;
    private String mFileName;

    public DownloadCompletedNotifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context){
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.download_completed_notify_view, this);
        mCloseButton = findViewById(R.id.download_tip_close);
        mCloseButton.setOnClickListener(this);
        mFileNameView = findViewById(R.id.download_file_name);
        mOpenFileBtn = findViewById(R.id.open_file_btn);
        mOpenFileBtn.setOnClickListener(this);
        mFileTypeImg = findViewById(R.id.file_type_img);
        mOpenFileLayout = findViewById(R.id.file_message);
        mOpenFileLayout.setOnClickListener(this);
        mSummaryTxt = findViewById(R.id.download_summary);
    }

    /**
     * Each call logs a display event. A null fileName leaves whatever name was shown before, yet
     * it is still passed on to the icon lookups.
     */
    public void setData(String downloadPath, String fileName, int fileType, long downloadId) {
        mFileName = fileName;
        mFilePath = downloadPath;
        mFileType = fileType;
        mDownloadId = downloadId;
        if (mFileName != null) {
            mFileNameView.setSingleLine(true);
            mFileNameView.setText(mFileName);
        }



        Bundle bundle = new Bundle();
        bundle.putString("name_s","download_success_window");
        // The event type is the extension of the full download path, not of fileName.
        bundle.putString("type_s", FileShareUtils.getExtension(mFilePath));
        EventTracker.trackRaw(67240565, bundle);



        switch (fileType) {
            case DOWNLOAD_TYPE_APK:
                // For APK, image and video files the icon comes from the file itself and falls
                // back to a fixed drawable when the helper yields no bitmap; audio always uses the
                // fixed drawable.
                Bitmap logo = FileUtils.toBitmap(mContext,
                        FileUtils.getApkIcon(mContext, fileName));
                if (logo != null) {
                    mFileTypeImg.setImageBitmap(logo);
                } else {
                    mFileTypeImg.setImageResource(R.drawable.download_icon_app);
                }
                mOpenFileBtn.setText(R.string.install_file);
                break;
            case DOWNLOAD_TYPE_IMAGE:
                logo = FileUtils.toBitmap(mContext,
                        FileUtils.getImageIcon(mContext, fileName));
                if (logo != null) {
                    mFileTypeImg.setImageBitmap(logo);
                } else {
                    mFileTypeImg.setImageResource(R.drawable.download_icon_pic);
                }
                mOpenFileBtn.setText(R.string.open_file);
                break;
            case DOWNLOAD_TYPE_PLAY_ABLE:
                logo = FileUtils.toBitmap(mContext,
                    FileUtils.getVideoIcon(mContext, fileName));
                if (logo != null) {
                    mFileTypeImg.setImageBitmap(logo);
                } else {
                    mFileTypeImg.setImageResource(R.drawable.download_icon_video);
                }
                mOpenFileBtn.setText(R.string.common_play);
                break;
            case DOWNLOAD_TYPE_AUDIO:
                mFileTypeImg.setImageResource(R.drawable.download_icon_audio);
                mOpenFileBtn.setText(R.string.common_play);
                break;
            default:
                mFileTypeImg.setImageResource(R.drawable.download_icon_file);
                mOpenFileBtn.setText(R.string.open_file);
                break;
        }
        // The summary is the same completion string for every type.
        if (mSummaryTxt != null) {
            mSummaryTxt.setText(mContext.getString(R.string.download_complete_str));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closing does not hide the view itself; it runs the host callback and then logs the
            // check event with from_source_s set to close.
            case R.id.download_tip_close:
            	
            	if (mNotifyClickCallback != null) {
                    mNotifyClickCallback.update();
                }
            	

                Bundle bundle = new Bundle();
                bundle.putString("name_s","download_success_window_check");
                bundle.putString("type_s", FileShareUtils.getExtension(mFilePath));
                bundle.putString("from_source_s", "close");
                EventTracker.trackRaw(67262581, bundle);
                break;
            case R.id.open_file_btn:
            case R.id.file_message:
                // With no path set, nothing is opened or logged, but the callback and the id
                // update below still run.
                if (mFilePath != null) {
                    String ext = FileShareUtils.getExtension(mFilePath);
                    // When permission is already held, the file opens at once. The size passed is
                    // File.length, which is 0 when the file is missing.
                    if(com.selvivo.browser.utils.PermissionUtils.hasReadStoragePermission(mContext)) {
                        final String finalExt = ext;
                        FileUtils.openFile((Activity) mContext, mFilePath, ext, new File(mFilePath).length(), "downloaded_view");

                        Bundle bundle2  = new Bundle();
                        bundle2.putString("name_s","download_success_window_check");
                        bundle2.putString("type_s", finalExt);
                        bundle2.putString("from_source_s", CLICK_FILE_ITEM_BTN);
                        EventTracker.trackRaw(67262581, bundle2);
                    } else {
                        final String finalExt = ext;
                        // Opening and logging move into onGranted, and a denial does nothing. The
                        // callback below runs as soon as this request call returns, without
                        // waiting for onGranted.
                        com.selvivo.browser.utils.PermissionUtils.requestReadStoragePermission(mContext,
                                mContext.getString(R.string.set_screen_brightness_permission_failed_msg), "download_file_click_read_storage", new PermissionCallback2() {
                                    @Override
                                    public void onGranted(String[] permissions) {
                                        FileUtils.openFile((Activity) mContext, mFilePath, FileShareUtils.getExtension(mFilePath), new File(mFilePath).length(), "downloaded_view");

                                        Bundle bundle2  = new Bundle();
                                        bundle2.putString("name_s","download_success_window_check");
                                        bundle2.putString("type_s", finalExt);
                                        bundle2.putString("from_source_s", CLICK_FILE_ITEM_BTN);
                                        EventTracker.trackRaw(67262581, bundle2);
                                    }

                                    @Override
                                    public void onDenied(String[] permissions) {}
                                });
                    }
                }
                if (mNotifyClickCallback != null) {
                    mNotifyClickCallback.update();
                }
                // Passes false for this id to updateDownloadedVideos on every open click, whether
                // or not the file was opened or permission was granted.
                if (mDownloadId != -1) {
                    BrowserSettings.getInstance(mContext).updateDownloadedVideos(mDownloadId, false);
                }
                break;
        }
    }

    /**
     * Recolors the name, summary, card background and close icon; call it only after inflation,
     * since it touches those views directly.
     */
    public void setNightMode(boolean isNightMode) {
        if (isNightMode) {
            mFileNameView.setTextColor(mContext.getResources().getColor(R.color.night_main_text_color));
            mSummaryTxt.setTextColor(mContext.getResources().getColor(R.color.night_summary_text_color));
            mOpenFileLayout.setBackgroundResource(R.drawable.selector_bg_white);
            mCloseButton.setColorFilter(this.getResources().getColor(R.color.night_summary_text_color));
        } else {
            mFileNameView.setTextColor(mContext.getResources().getColor(R.color.def_theme_main_text_color));
            mSummaryTxt.setTextColor(mContext.getResources().getColor(R.color.def_theme_summary_text_color));
            mOpenFileLayout.setBackgroundResource(R.drawable.selector_bg);
            mCloseButton.setColorFilter(this.getResources().getColor(R.color.black));
        }
    }

    public interface NotifyClickListener {
    }

    public void setClickListener(NotifyClickListener listener) {
        mListener = listener;
    }

    /**
     * Both close and open clicks invoke this Updatable; with none set, those clicks only log and
     * open.
     */
    public final void setDownloadNotifyClickCallback(Updatable notifyClickCallback) {
        this.mNotifyClickCallback = notifyClickCallback;
    }
}
