/*
 * Feeds a RecyclerView with download rows from a list of DownloadItem and picks one of three
 * layouts from each item's viewType: 3 for group headers, 2 for downloads in progress, 1 for
 * finished downloads. onBindViewHolder fills in titles, sizes, progress bars, status text and
 * icons. For segmented videos it reads progress from DownloadRegistry, and it measures speed with
 * a map of SpeedSample entries that outlives any single bind. One selectionMode flag, shared by
 * all rows, swaps the control buttons for checkboxes; setSelectionMode or a long press sets it.
 * Row clicks, long clicks, play clicks and menu actions go to the ItemActionListener.
 */
package com.selvivo.browser.download_v2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.apollo.downloadlibrary.DownloadStatus;
import com.okdownload.DownloadInfo;
import com.selvivo.browser.R;
import com.selvivo.browser.sp.BrowserSettings;
import com.selvivo.browser.theme.ThemeManager;
import com.selvivo.browser.utils.FileSizeFormatter;
import com.selvivo.browser.utils.FileUtils;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.selvivo.browser.utils.ImageLoader;
import com.selvivo.browser.utils.UiUtils;
import com.selvivo.browser.widgets.DownloadItemMenu;
import com.selvivo.browser.widgets.MoreMenuPopup;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.DownloadProgress;
import unnamed.DownloadRegistry;
import unnamed.VideoAnalytics;

public class DownloadListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Header rows are entries in this same list, so adapter positions index straight into it;
     * countByStatus skips entries whose info is null.
     */
    private List<DownloadItem> items = new ArrayList<>();
    /**
     * Set after construction through setListener. The long-press handlers check it for null before
     * calling it.
     */
    private DownloadListActivity.ItemActionListener listener;
    /**
     * Pattern yields text such as 2017/08/08 13:31 in the device's default locale.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Read once in the constructor, so row colors that depend on this field follow the setting as
     * it was when the adapter was built; header and checkbox colors re-read the setting on every
     * bind.
     */
    private boolean nightMode;
    /**
     * Shared by every row. setSelectionMode rebinds all rows after changing it, while a long press
     * only sets it, so rows on screen change on their next bind.
     */
    private boolean selectionMode;
    MoreMenuPopup moreMenu;
    /**
     * Keyed by download id. Each entry holds the time and byte count of the last speed reading for
     * that download; an entry is removed only when its status turns into an error.
     */
    private Map<Long, SpeedSample> speedSamples;
    /**
     * Holds the menu from the most recent more-button click, so dismissMenu can close it.
     */
    private DownloadItemMenu contextMenu;

    //构造函数
    public DownloadListAdapter(Context context, List<DownloadItem> items) {
        // Keeps the caller's list itself, not a copy, so the caller's later edits show up once it
        // notifies the adapter.
        this.context = context;
        this.items = items;
        dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
        // 初始化下载速度采样Map
        speedSamples = new HashMap<>();
        // 获取夜间模式状态
        BrowserSettings settings = BrowserSettings.getInstance(context);
        nightMode = settings.isNightMode();
    }

    public void setListener(DownloadListActivity.ItemActionListener listener) {
        this.listener = listener;
    }

    public void setSelectionMode(boolean isSelectionMode) {
        selectionMode = isSelectionMode;
        // Rebinds every row so checkboxes, control buttons and progress bars swap at once.
        notifyDataSetChanged();
    }

    /**
     * 时间格式转化为2017/08/08 13:31样式
     */
    private String formatDate(DownloadItem downloadItem) {
        // lastModified is taken as milliseconds since the epoch, which is what Date(long) expects.
        Date date = new Date(downloadItem.info.lastModified);
        return dateFormat.format(date);
    }

    /**
     * 文件大小格式转化
     */
    private String formatSize(long size) {
        // Negative sizes, such as -1 for an unknown length, are shown as 0 rather than passed to
        // the formatter.
        size = size < 0 ? 0 : size;
        return FileSizeFormatter.formatFileSize(size);
    }

    public int percentOf(long total, long done) {
        // Returns 0 when the total is unknown (-1) or zero, which also avoids dividing by zero.
        if (total == -1 || total == 0) {
            return 0;
        }
        // Multiplies before dividing so integer math keeps precision: done 450 of total 1000 gives
        // 45000 / 1000 = 45.
        return (int) (done * 100 / total);
    }

    /**
     * 根据文件大小，已下载大小，视频切片个数，进行下载百分比的计算
     */
    private int computeProgress(long totalSize, long curSize, long currentBytes, long totalBytes) {
        // Here totalBytes is the segment count and currentBytes the finished segments, as
        // onBindViewHolder passes them; zero segments gives 0.
        if (totalBytes == 0) {
            return 0;
        }

        long percent = 0;
        if (totalSize > 0) {
            percent = curSize / totalSize;
        }
        // Both terms are fractions of the segment count: with percent 0, 3 of 12 segments done
        // gives (0/12 + 3/12) * 100 = 25.
        return (int) ((percent / (float) totalBytes + currentBytes / (float) totalBytes) * 100);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only view types 3, 2 and 1 build a holder; the type comes from getItemViewType, meaning
        // the item's own viewType.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        //根据页面的不同选项，载入不同的布局
        switch (viewType) {
            case 3: {
                //下载和已完成的标题栏布局
                View view = inflater.inflate(R.layout.list_group_header, parent, false);
                viewHolder = new GroupHeaderViewHolder(view);
                break;
            }
            case 2: {
                //下载管理下的正在下载布局
                View view = inflater.inflate(R.layout.app_recycler_view_item_downloading, parent, false);
                viewHolder = new DownloadingViewHolder(view);
                break;
            }
            case 1: {
                //下载管理下的已完成布局
                View view = inflater.inflate(R.layout.app_recycler_view_item_downloaded, parent, false);
                viewHolder = new DownloadedViewHolder(view);
                break;
            }
        }
        return viewHolder;
    }

    /**
     * 获取正在下载或者已完成的个数
     */
    private int countByStatus(int type) {
        // count1 counts status 200 (finished) and count2 counts every other status; type 0 returns
        // count2, and any other type returns count1. For example, statuses 200, 192 and 193 give 2
        // for type 0 and 1 for type 1.
        int count1 = 0;
        int count2 = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).info != null) {
                if (items.get(i).info.status == 200) {
                    count1++;
                } else {
                    count2++;
                }
            }
        }
        if (type == 0) {
            return count2;
        } else {
            return count1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DownloadItem downloadItem = items.get(position);
        if (downloadItem == null) return;
        // Header rows return early, so the code below handles only the two download row types.
        if (holder instanceof GroupHeaderViewHolder) {
            // 组标题
            GroupHeaderViewHolder groupHeaderViewHolder = (GroupHeaderViewHolder) holder;
            String title = "";
            int count = 0;
            // A header at position 0 is taken as the in-progress group and any later header as the
            // finished group; the divider is hidden for the first header only.
            if (position == 0) {
                //"正在下载："
                title = context.getString(R.string.download_status_downloading);
                count = countByStatus(0);
            } else {
              //"已下载："
                title = context.getString(R.string.downloaded);
                count = countByStatus(1);
            }
            UiUtils.dp2px(context, 16.0F);
            groupHeaderViewHolder.titleView.setText(title);
            // The count is turned into a String because setText(int) would treat a bare number as
            // a resource id.
            groupHeaderViewHolder.countView.setText(count+"");
            if (BrowserSettings.getInstance(context).isNightMode()) {
                groupHeaderViewHolder.titleView.setTextColor(context.getResources().getColor(R.color.night_summary_text_color));
                groupHeaderViewHolder.dividerView.setBackgroundColor(context.getResources().getColor(R.color.night_divider_color));
            } else {
                ThemeManager.getInstance(context).applyHalfTextColor(groupHeaderViewHolder.titleView);
                ThemeManager.getInstance(context).applyDividingLine(groupHeaderViewHolder.dividerView);
            }

            if (position == 0) {
                groupHeaderViewHolder.dividerView.setVisibility(View.GONE);
            } else {
                groupHeaderViewHolder.dividerView.setVisibility(View.VISIBLE);
            }
            return;
        }
        //下载标题
        String tempTitle = "";
        // The title falls back from the stored title to the file name in the path, and then to the
        // missing_title string.
        if (!TextUtils.isEmpty(downloadItem.info.title)) {
            tempTitle = downloadItem.info.title;
        } else if (!TextUtils.isEmpty(downloadItem.info.filePath)) {
            File file = new File(downloadItem.info.filePath);
            tempTitle = file.getName();
        }
        if (tempTitle.length() == 0) {
            tempTitle = context.getResources().getString(R.string.missing_title);
        }
        final String title = tempTitle;
        if (holder instanceof DownloadingViewHolder) {
            // 正在下载Item
            final int  position1 = position;
            final DownloadingViewHolder mHolder = (DownloadingViewHolder) holder;
            mHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, downloadItem, position1);
                }
            });
            mHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Sets the shared flag without rebinding; the listener is told about the long
                    // press, and the return value true consumes it so no click follows.
                    selectionMode = true;
                    if (listener != null) {
                        listener.onItemLongClick(v, downloadItem, position1);
                    }
                    return true;
                }
            });
            // In selection mode the checkbox replaces the play button, the control button and the
            // progress bar.
            if (selectionMode) {
                // 多选模式
                mHolder.selectIcon.setVisibility(View.VISIBLE);
                mHolder.controlPlay.setVisibility(View.GONE);
                mHolder.controlButton.setVisibility(View.GONE);
                mHolder.progressBar.setVisibility(View.GONE);
                if (downloadItem.selected) {
                    mHolder.selectIcon.setImageResource(R.drawable.checkbox_on);
                    mHolder.selectIcon.setColorFilter(context.getResources().getColor(R.color.public_main_color), PorterDuff.Mode.MULTIPLY);
                    if (BrowserSettings.getInstance(context).isNightMode()) {
                        mHolder.selectIcon.setColorFilter(context.getResources().getColor(R.color.public_main_color), PorterDuff.Mode.MULTIPLY);
                    } else {
                        ThemeManager.getInstance(context).applyPrimaryIconTint(mHolder.selectIcon);
                    }
                } else {
                    mHolder.selectIcon.setImageResource(R.drawable.status_download_all_uncheck);
                    if (BrowserSettings.getInstance(context).isNightMode()) {
                        mHolder.selectIcon.setColorFilter(context.getResources().getColor(R.color.night_main_text_color));
                    } else {
                        ThemeManager.getInstance(context).applyIconTint(mHolder.selectIcon);
                    }
                }
            } else {
                // 非多选模式
                mHolder.selectIcon.setVisibility(View.GONE);
                mHolder.controlPlay.setVisibility(View.VISIBLE);
                mHolder.progressBar.setVisibility(View.VISIBLE);
                mHolder.controlButton.setVisibility(View.VISIBLE);
            }

            //处理下载视频的大小，下载进度，控制下载
            int percent = 0;
            // Segmented videos report progress as finished segments out of all segments, taken
            // from DownloadRegistry by taskKey. Without a key or a registry entry, the row shows
            // an empty bar and unknown size.
            if (isVideo(downloadItem.info)) {
                //下载视频的下载进度和大小
                if (! TextUtils.isEmpty(downloadItem.info.taskKey)) {
                    DownloadProgress downloadProgress = DownloadRegistry.Companion.getProgress(downloadItem.info.taskKey);
                    if (downloadProgress != null) {
                        int totalBytes = downloadProgress.getTaskCount();

                        // The segment count is held at 1 or more and the finished count at 0 or
                        // more, so computeProgress never divides by zero segments.
                        totalBytes = totalBytes <= 0? 1 : totalBytes;
                        int currentBytes = downloadProgress.getCompletedCount();
                        currentBytes = currentBytes < 0? 0 : currentBytes;
                        percent = computeProgress(downloadItem.info.totalBytes, downloadItem.info.currentBytes, currentBytes, totalBytes);
                        // A floor of 1 keeps a sliver visible on the bar, so a result of 0 is
                        // shown as 1.
                        percent = percent <= 1? 1 : percent;
                        mHolder.progressBar.setProgress(percent);

                        // Only the bytes downloaded so far are shown, because no total size is
                        // taken from the registry.
                        long currentSize = downloadProgress.getDownloadedBytes();
                        mHolder.fileSize.setText(formatSize(currentSize));
                    } else {
                        mHolder.progressBar.setProgress(0);
                        mHolder.fileSize.setText(R.string.unknown_size);
                    }
                } else {
                    mHolder.progressBar.setProgress(0);
                    mHolder.fileSize.setText(R.string.unknown_size);
                }
                //视频下载禁止文件播放
                mHolder.controlPlay.setVisibility(View.GONE);
            } else {
                // Plain files use byte counts, shown as "done/total" with each part formatted on
                // its own.
                percent = percentOf(downloadItem.info.totalBytes, downloadItem.info.currentBytes);
                percent = percent <= 1? 1 : percent;
                mHolder.progressBar.setProgress(percent);
                mHolder.fileSize.setText(formatSize(downloadItem.info.currentBytes) + "/" + formatSize(downloadItem.info.totalBytes));
                mHolder.controlPlay.setVisibility(View.VISIBLE);
                final DownloadItem passItem = downloadItem;
                // The play icon looks enabled only above 30 percent; 31 shows download_play and 30
                // shows download_play_disable. The click handler fires either way.
                if (percent > 30) {
                    mHolder.controlPlay.setImageResource(R.drawable.download_play);
                } else {
                    mHolder.controlPlay.setImageResource(R.drawable.download_play_disable);
                }
                mHolder.controlPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The percentage is recomputed when the click happens, from the item's
                        // current info, without the floor of 1 used for display.
                        int percent = percentOf(passItem.info.totalBytes, passItem.info.currentBytes);
                        listener.onPlayClick(passItem, percent, position1);
                    }
                });
            }
            mHolder.fileName.setText(title);

            // Sets the control icon, status text and bar drawable; in night mode the color filter
            // set further down replaces the tint applied there.
            updateDownloadingStatus(mHolder, downloadItem);
            //统计正在下载文件播放开关状态
            reportDownloadStat(downloadItem, percent);

            // Runs after the play-button visibility above and sets controlPlay's visibility again,
            // so its rules decide what finally shows.
            bindFileIcon(mHolder, downloadItem, position, true);

            if (nightMode) {
                mHolder.stateText.setTextColor(context.getResources().getColor(R.color.night_main_text_color));
                mHolder.controlButton.setColorFilter(context.getResources().getColor(R.color.night_main_text_color));
            } else {
                ThemeManager.getInstance(context).applyHalfTextColor(mHolder.stateText);
                ThemeManager.getInstance(context).applyIconTint(mHolder.controlButton);
            }
        } else if (holder instanceof DownloadedViewHolder) {
            // 下载完成Item
            final DownloadedViewHolder mHolder = (DownloadedViewHolder) holder;
            mHolder.fileName.setText(title);

            // The more button is hidden while rows are being selected.
            mHolder.moreButton.setVisibility(selectionMode? View.GONE : View.VISIBLE);

            // The size shown depends on the kind of file. Segmented videos use the registry's
            // downloaded bytes, files with no known total use their length on disk (0 when the
            // file is missing), and all others use totalBytes. Each case is followed by " | " and
            // the date.
            if (DownloadRegistry.Companion.isSegmentedVideo(downloadItem.info.mimeType, downloadItem.info.filePath)) {
                if (!TextUtils.isEmpty(downloadItem.info.taskKey)) {
                    DownloadProgress downloadProgress = DownloadRegistry.Companion.getProgress(downloadItem.info.taskKey);
                    if (downloadProgress != null) {
                        long currentSize = downloadProgress.getDownloadedBytes();
                        mHolder.fileSize.setText(formatSize(currentSize) + " | " + formatDate(downloadItem));
                    } else {
                        mHolder.fileSize.setText(R.string.unknown_size);
                    }
                } else {
                    mHolder.fileSize.setText(R.string.unknown_size);
                }
            } else if (downloadItem.info.totalBytes <= 0){
                if (! TextUtils.isEmpty(downloadItem.info.filePath)) {
                    File file = new File(downloadItem.info.filePath);
                    long fileSize = file.length();
                    mHolder.fileSize.setText(formatSize(fileSize) + " | " + formatDate(downloadItem));
                } else {
                    mHolder.fileSize.setText(R.string.unknown_size);
                }
            } else {
                mHolder.fileSize.setText(formatSize(downloadItem.info.totalBytes) + " | " + formatDate(downloadItem));
            }
            // A non-empty subtitle is shown in durationView; otherwise that view is removed from
            // the layout.
            if (TextUtils.isEmpty(downloadItem.subtitle)) {
                mHolder.durationView.setVisibility(View.GONE);
            } else {
                mHolder.durationView.setVisibility(View.VISIBLE);
                mHolder.durationView.setText(downloadItem.subtitle);
            }
            if (selectionMode) {
                // 多选模式
                mHolder.selectIcon.setVisibility(View.VISIBLE);
                mHolder.newFlag.setVisibility(View.GONE);
                if (downloadItem.selected) {
                    mHolder.selectIcon.setImageResource(R.drawable.checkbox_on);
                    mHolder.selectIcon.setColorFilter(context.getResources().getColor(R.color.public_main_color), PorterDuff.Mode.MULTIPLY);
                    if (BrowserSettings.getInstance(context).isNightMode()) {
                        mHolder.selectIcon.setColorFilter(context.getResources().getColor(R.color.public_main_color), PorterDuff.Mode.MULTIPLY);
                    } else {
                        ThemeManager.getInstance(context).applyPrimaryIconTint(mHolder.selectIcon);
                    }
                } else {
                    mHolder.selectIcon.setImageResource(R.drawable.status_download_all_uncheck);
                    if (BrowserSettings.getInstance(context).isNightMode()) {
                        mHolder.selectIcon.setColorFilter(context.getResources().getColor(R.color.night_main_text_color));
                    } else {
                        ThemeManager.getInstance(context).applyIconTint(mHolder.selectIcon);
                    }
                }
            } else {
                // 非多选模式
                mHolder.selectIcon.setVisibility(View.GONE);
                // The NEW badge shows when this download's id, as a string, is in the settings'
                // list of downloaded videos; it is always hidden in selection mode.
                List<String> videos = BrowserSettings.getInstance(context).getDownloadedVideos();
                if (videos != null) {
                    if (videos.contains(String.valueOf(downloadItem.info.id))) {
                        mHolder.newFlag.setVisibility(View.VISIBLE);
                    } else {
                        mHolder.newFlag.setVisibility(View.GONE);
                    }
                } else {
                    mHolder.newFlag.setVisibility(View.GONE);
                }
            }
            mHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click builds a new menu for this item and position and replaces the
                    // stored reference, so dismissMenu reaches only the latest one.
                    contextMenu = new DownloadItemMenu(context, downloadItem, position);
                    contextMenu.setListener(listener);
                    contextMenu.show(mHolder.moreButton);
                }
            });
            mHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, downloadItem, position);
                    }
                    // Only hides the badge view; the stored list is not changed here, so a later
                    // bind shows the badge again if the id is still listed.
                    mHolder.newFlag.setVisibility(View.GONE);
                }
            });
            mHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    selectionMode = true;
                    if (listener != null) {
                        listener.onItemLongClick(v, downloadItem, position);
                    }
                    return true;
                }
            });

            bindFileIcon(mHolder, downloadItem, position, false);

            if (nightMode) {
                mHolder.moreButton.setColorFilter(context.getResources().getColor(R.color.night_main_text_color));
            } else {
                ThemeManager.getInstance(context).applyIconTint(mHolder.moreButton);
            }
        }
        // Both download row holders extend BaseViewHolder, and headers returned earlier, so this
        // cast holds for every row that gets here.
        final BaseViewHolder base = (BaseViewHolder) holder;
        if (nightMode) {
            base.fileName.setTextColor(context.getResources().getColor(R.color.night_main_text_color));
            base.fileSize.setTextColor(context.getResources().getColor(R.color.night_main_text_color));
        } else {
            ThemeManager.getInstance(context).applyMainTextColor(base.fileName);
            ThemeManager.getInstance(context).applyHalfTextColor(base.fileSize);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end of the list fall back to the default view type.
        if (items == null || items.size() <= position) {
            return super.getItemViewType(position);
        }
        return items.get(position).viewType;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * 更新正在下载条目的状态显示
     */
    private void updateDownloadingStatus(DownloadingViewHolder holder, DownloadItem downloadItem) {
        // The default tint is applied first; the night-mode branch in onBindViewHolder later
        // replaces it with a color filter.
        ThemeManager.getInstance(context).applyIconTint(holder.controlButton);

        switch (downloadItem.info.status) {
            case 190:   // 等待下载
                holder.controlButton.setImageResource(R.drawable.start_download);
                holder.stateText.setText(R.string.download_queued);
                holder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.app_download_progress_grey_drawable));
                break;
            case 192:   // 下载中
                long now = System.currentTimeMillis();
                holder.controlButton.setImageResource(R.drawable.pause_download);
                if (speedSamples != null) {
                    // The first bind while running stores a starting sample and shows the running
                    // text. Later binds compute a speed only when more than 1000 ms have passed
                    // since the last sample; otherwise the text is left unchanged.
                    final SpeedSample sample = speedSamples.get(downloadItem.info.id);
                    if (sample != null) {
                        long delta = now - sample.startTime;
                        if (delta > 1000) {
                            if (DownloadRegistry.Companion.isSegmentedVideo(downloadItem.info.mimeType, downloadItem.info.filePath)) {
                                if (!TextUtils.isEmpty(downloadItem.info.taskKey)) {
                                    DownloadProgress downloadProgress = DownloadRegistry.Companion.getProgress(downloadItem.info.taskKey);
                                    if (downloadProgress != null) {
                                        long currentSize = downloadProgress.getDownloadedBytes();
                                        // Adds the registry's bytes to currentBytes, the same sum
                                        // stored as the starting value below, so the difference
                                        // compares like with like. For example, 3,000,000 bytes
                                        // more after 1,500 ms gives 2,000,000 bytes per second.
                                        currentSize = currentSize + downloadItem.info.currentBytes;
                                        holder.stateText.setText(formatSpeed(currentSize - sample.doneBytes, delta));
                                        sample.doneBytes = currentSize;
                                    } else {
                                        holder.stateText.setText("");
                                    }
                                } else {
                                    holder.stateText.setText("");
                                }
                            } else {
                                holder.stateText.setText(formatSpeed(downloadItem.info.currentBytes - sample.doneBytes, delta));
                                sample.doneBytes = downloadItem.info.currentBytes;
                            }
                            // The start time moves forward only after a reading, so each speed
                            // covers the time since the previous reading.
                            sample.startTime = now;
                        }
                    } else {
                        holder.stateText.setText(context.getString(R.string.download_running));
                        long startBytes = downloadItem.info.currentBytes;
                        if (isVideo(downloadItem.info) && !TextUtils.isEmpty(downloadItem.info.taskKey)) {
                            DownloadProgress startProgress = DownloadRegistry.Companion.getProgress(downloadItem.info.taskKey);
                            if (startProgress != null) {
                                startBytes = startBytes + startProgress.getDownloadedBytes();
                            }
                        }
                        // The starting byte count includes registry bytes for segmented videos,
                        // matching how later readings are summed.
                        speedSamples.put(downloadItem.info.id, new SpeedSample(now, startBytes));
                    }
                }
                holder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.app_download_progress_drawable));
                break;
            case 193:   // 暂停
                holder.controlButton.setImageResource(R.drawable.start_download);
                holder.stateText.setText(R.string.download_status_pause);
                holder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.app_download_progress_grey_drawable));
                break;
            case 194:   // 稍后重试
                holder.controlButton.setImageResource(R.drawable.start_download);
                // A control value of 1 shows the paused text in the retry, wait-for-Wi-Fi and 198
                // states.
                if (downloadItem.info.control == 1) {
                    holder.stateText.setText(R.string.download_status_pause);
                } else {
                    holder.stateText.setText(R.string.waiting_to_retry);
                }
                holder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.app_download_progress_grey_drawable));
                break;
            case 195:   // 等待wifi
                holder.controlButton.setImageResource(R.drawable.start_download);
                if (downloadItem.info.control == 1) {
                    holder.stateText.setText(R.string.download_status_pause);
                } else {
                    // With no active network the row says it is waiting for a network. If a
                    // network is active, or no ConnectivityManager is available, it says it is
                    // waiting for Wi-Fi.
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = null;
                    if (null != connectivityManager) {
                        networkInfo = connectivityManager.getActiveNetworkInfo();
                    }
                    if (null != connectivityManager && networkInfo == null) {
                        holder.stateText.setText(R.string.waiting_for_network);
                    } else {
                        holder.stateText.setText(R.string.download_waiting_wifi);
                    }
                }
                holder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.app_download_progress_grey_drawable));
                break;
            case 198:
                holder.controlButton.setImageResource(R.drawable.start_download);
                if (downloadItem.info.control == 1) {
                    holder.stateText.setText(R.string.download_status_pause);
                } else {
                    holder.stateText.setText(DownloadErrorMapper.getErrorMessage(context, downloadItem,  true));
                }
                holder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.app_download_progress_grey_drawable));
                break;
            default:
                // Statuses that DownloadStatus reports as errors get a refresh icon and lose their
                // speed sample, so a restart starts a new measurement. Any other status only gets
                // the grey bar.
                if (DownloadStatus.Companion.isStatusError(downloadItem.info.status)) {
                    holder.controlButton.setImageResource(R.drawable.menu_bar_refresh);
                    holder.stateText.setText(R.string.download_error);
                    removeSpeedSample(downloadItem.info.id);
                }
                holder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.app_download_progress_grey_drawable));
        }
    }

    private void removeSpeedSample(long id) {
        if (speedSamples != null) {
            speedSamples.remove(id);
        }
    }

    private String formatSpeed(long size, long time) {
        // A negative difference, such as after a byte count goes down, shows a fixed zero speed.
        if (size < 0) return "0.00MB/s";
        // Scales bytes per elapsed millisecond to bytes per second: 2,000,000 bytes over 1,500 ms
        // gives 1,333,333. Callers pass only times above 1000 ms, so time is never zero.
        size = size * 1000 / time;
        String format = FileSizeFormatter.formatFileSize(size);
        return format + "/s";
    }

    /**
     *    加载缩略图
     */
    private void bindFileIcon(final BaseViewHolder holder, DownloadItem downloadItem, int position, boolean holder1) {
        // First finds a file type: 31 for segmented videos, a guess from the file name for
        // application/octet-stream, and otherwise a lookup by MIME type. It stays -1 if the
        // file-name guess returns null.
        String info_i =  downloadItem.info.mimeType;
        if (holder.playIcon != null) {
            // Hidden up front so a recycled row never shows a stale play overlay; it is shown
            // again only when a video thumbnail loads.
            holder.playIcon.setVisibility(View.GONE);
        }
        int type;
        if (info_i != null) {
            // 文件类型可用时使用根据MIME类型分类
            type = -1;
            if (DownloadRegistry.Companion.isSegmentedVideo(downloadItem.info.mimeType, downloadItem.info.filePath)) {
                type = 31;
            } else if (TextUtils.equals(downloadItem.info.mimeType, "application/octet-stream")) {
                // 对于二进制是Octet-stream类型的文件, 尝试根据文件名后缀识别其具体类型
                FileUtils.FileTypeInfo detectedInfo = FileUtils.detectFileType(downloadItem.info.filePath);
                if (detectedInfo != null) {
                    type = detectedInfo.fileType;
                }
            } else {
                type = FileUtils.getFileTypeByMime(downloadItem.info.mimeType);
            }
            boolean success = false;
            // The stored bitmap is used only for finished APKs (status 200); any other APK gets
            // the generic app icon.
            if (FileUtils.isApk(type, downloadItem.info.filePath)) {
                if (downloadItem.info.status == 200 && downloadItem.thumbnail != null) {
                    holder.fileIcon.setImageBitmap(downloadItem.thumbnail);
                    success = true;
                }
                if (!success) {
                    holder.fileIcon.setImageResource(R.drawable.app_download_icon_app);
                }
            } else if (FileUtils.isAudio(type)) {
                holder.fileIcon.setImageResource(R.drawable.download_icon_audio);
            } else if (FileUtils.isImage(type)){
                // Images are loaded from the file itself, with a placeholder shown until the load
                // finishes.
                ImageLoader.loadPlaceholderImage(context, downloadItem.info.filePath, holder.fileIcon, R.drawable.download_icon_pic, 4);
            } else if (FileUtils.isVideo(type)) {
                //视频显示缩略图
                String path = "";
                if (DownloadRegistry.Companion.isSegmentedVideo(downloadItem.info.mimeType, downloadItem.info.filePath)) {
                    // The last path part is replaced with "0": "/a/b/index.m3u8" becomes "/a/b/0".
                    // A path whose only slash is at the start or the end gives an empty path.
                    int index = downloadItem.info.filePath.lastIndexOf("/");
                    if (index > 0 && index < downloadItem.info.filePath.length() - 1) {
                        path = downloadItem.info.filePath.substring(0, index) + "/0";
                    } else {
                        path = "";
                    }
                } else {
                    path = downloadItem.info.filePath;
                }

                ImageLoader.loadPlaceholderImageWithListener(context, path, holder.fileIcon, R.drawable.download_icon_video, 4, new RequestListener() {
                    @Override
                    public boolean onException(Exception e, Object o, Target pTarget, boolean b) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object o, Object o2, Target pTarget, boolean b, boolean b2) {
                        // The play overlay appears only once the thumbnail has loaded. Returning
                        // false lets Glide put the image into the target as usual.
                        if (holder.playIcon != null) {
                            holder.playIcon.setVisibility(View.VISIBLE);
                        }
                        return false;
                    }
                });
            } else {
                holder.fileIcon.setImageResource(R.drawable.download_icon_file);
            }
            // A play button is kept for video types other than 31. Other rows get INVISIBLE, which
            // keeps the button's space. In selection mode the button is GONE in every case.
            if (FileUtils.isVideo(type) && type != 31) {
                if (selectionMode) {
                    holder.controlPlay.setVisibility(View.GONE);
                } else {
                    holder.controlPlay.setVisibility(View.VISIBLE);
                }
            } else {
                if (selectionMode) {
                    holder.controlPlay.setVisibility(View.GONE);
                } else {
                    holder.controlPlay.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            // 不知道document类型的文件, 显示为file
            if (DownloadRegistry.Companion.isSegmentedVideo(downloadItem.info.mimeType, downloadItem.info.filePath)) {
                //视频下载显示缩略图
                int index = downloadItem.info.filePath.lastIndexOf("/");
                // With no MIME type, segmented videos still get a thumbnail from the "0" path but
                // no play overlay; any other file gets the generic file icon.
                if (index > 0 && index < downloadItem.info.filePath.length() - 1) {
                    String path = downloadItem.info.filePath.substring(0, index) + "/0";
                    ImageLoader.loadPlaceholderImageWithListener(context, path, holder.fileIcon, R.drawable.download_icon_video, 4, new RequestListener() {
                        @Override
                        public boolean onException(Exception e, Object o, Target pTarget, boolean b) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object o, Object o2, Target pTarget, boolean b, boolean b2) {
                            return false;
                        }
                    });
                }
            } else {
                holder.fileIcon.setImageResource(R.drawable.download_icon_file);
            }
            holder.controlPlay.setVisibility(View.GONE);
        }
        holder.fileIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Each item reports at most once below 30 percent and once at 30 or above; the flags live on
     * the DownloadItem, so rebinding does not report again. An item bound at 10 and then at 45
     * reports each case once.
     */
    private void reportDownloadStat(DownloadItem di, int percentage) {
        if (di == null || di.info == null) {
            return;
        }
        if (!di.reportedEarly && percentage < 30) {
            di.reportedEarly = true;
            VideoAnalytics.reportDownloadingPlayShow(di.info.filePath, "", "" + di.info.totalBytes, false);
        }
        if (!di.reportedLate && percentage >= 30) {
            di.reportedLate = true;
            VideoAnalytics.reportDownloadingPlayShow(di.info.filePath, "", "" + di.info.totalBytes, true);
        }
    }

    /**
     * The fields shared by both download rows, so bindFileIcon and the final color step can work
     * on either type. Subclasses fill them in; playIcon is found only in the finished-row layout
     * and stays null in downloading rows, which is why it is checked for null.
     */
    static class BaseViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView fileName;
        ImageView playIcon;
        ImageView fileIcon;
        TextView fileSize;
        ImageView selectIcon;
        ImageView controlPlay;

        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Row for a download in progress; adds the progress bar, the status text and the start/pause
     * button.
     */
    static class DownloadingViewHolder extends BaseViewHolder {
        ProgressBar progressBar;
        TextView stateText;
        ImageView controlButton;

        public DownloadingViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            fileName = (TextView) itemView.findViewById(R.id.file_name);
            fileIcon = (ImageView) itemView.findViewById(R.id.download_file_icon);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
            stateText = (TextView) itemView.findViewById(R.id.download_state);
            fileSize = (TextView) itemView.findViewById(R.id.file_size);
            selectIcon = (ImageView) itemView.findViewById(R.id.select);
            controlButton = (ImageView) itemView.findViewById(R.id.download_control_btn);
            controlPlay = (ImageView) itemView.findViewById(R.id.download_control_play);
        }
    }

    /**
     * Row for a finished download; adds the more-menu button, the subtitle text and the NEW badge.
     */
    static class DownloadedViewHolder extends BaseViewHolder {
        ImageView moreButton;
        TextView durationView;
        TextView newFlag;

        public DownloadedViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            playIcon = (ImageView) itemView.findViewById(R.id.image_video_play);
            fileName = (TextView) itemView.findViewById(R.id.file_name);
            fileIcon = (ImageView) itemView.findViewById(R.id.download_file_icon);
            fileSize = (TextView) itemView.findViewById(R.id.file_size);
            selectIcon = (ImageView) itemView.findViewById(R.id.select);
            moreButton = (ImageView) itemView.findViewById(R.id.iv_more);
            durationView = (TextView) itemView.findViewById(R.id.tv_duration);
            newFlag = (TextView) itemView.findViewById(R.id.new_flag);
            controlPlay = (ImageView) itemView.findViewById(R.id.download_control_play);
        }
    }

    /**
     * Group header row holding a title, a count and a divider that is hidden for the first group.
     */
    static class GroupHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView countView;
        View dividerView;

        public GroupHeaderViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            countView = (TextView) itemView.findViewById(R.id.tv_num);
            dividerView = itemView.findViewById(R.id.group_divider);
        }
    }

    private boolean isVideo(DownloadInfo downloadInfo){
        // Here "video" means a segmented video as DownloadRegistry judges it from MIME type and
        // path; plain video files go through FileUtils instead.
        return DownloadRegistry.Companion.isSegmentedVideo(downloadInfo.mimeType, downloadInfo.filePath);
    }

    /**
     * 用于记录下载的网速
     */
    private static class SpeedSample {
        /**
         * Time in milliseconds of the last speed reading, or of the first bind while running.
         */
        long startTime;
        /**
         * Byte count at that time; for segmented videos it includes the registry's downloaded
         * bytes.
         */
        long doneBytes;

        public SpeedSample(long startTime, long doneBytes) {
            this.startTime = startTime;
            this.doneBytes = doneBytes;
        }
    }

    /**
     * One list entry, either a header or a download. The two report flags track which analytics
     * events have been sent for this item.
     */
    public static class DownloadItem {
        DownloadInfo info;
        Bitmap thumbnail;
        String subtitle;
        int viewType;
        boolean selected = false;
        boolean reportedEarly;
        boolean reportedLate;

        /**
         * Leaves viewType at 0.
         */
        public DownloadItem(DownloadInfo info) {
            this.info = info;
        }

        public DownloadItem(DownloadInfo info, int viewType) {
            this.info = info;
            this.viewType = viewType;
        }
    }

    /**
     * Closes the row menu that is open, the last one built.
     */
    public void dismissMenu() {
        // Does nothing until a more button has been clicked at least once.
        if (contextMenu != null) {
            contextMenu.dismiss();
        }
    }
}
