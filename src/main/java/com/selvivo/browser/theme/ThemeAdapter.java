/*
 * Shows the theme list as a grid of typed rows: title rows, full-screen gradient swatches,
 * half-screen colour swatches and picture themes whose image ImageLoader fetches from the item's j
 * value. The list is copied once from ThemeRepository at construction. getItemViewType reads each
 * item's flags to choose a holder, and onAttachedToRecyclerView makes title rows span the whole
 * grid row. Binding marks the item at selectedPosition unless night mode is on, and it routes taps
 * to OnThemeClickListener. Callers drive the picture themes' spinning refresh icon through
 * updateCheckedFlags and setSelectedPosition, which flip items' m flags and rebind everything.
 */
package com.selvivo.browser.theme;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.sp.BrowserSettings;
import com.selvivo.browser.utils.ImageLoader;
import com.selvivo.browser.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/***
 * 主题信息列表的adapter，包含下载主题的处理
 * */
public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives the adapter position of a tapped swatch; for a picture theme the tap is reported
     * only after its image has been applied.
     */
    public interface OnThemeClickListener {
        void onThemeClick(int position);
    }

    /**
     * View type codes returned by getItemViewType; it returns 0 when no flag matches, and
     * onCreateViewHolder has no holder for 0.
     */
    private static final int TYPE_TITLE = 1;
    private static final int TYPE_FULL_SCREEN = 2;
    private static final int TYPE_TITLE_ITEM = 3;
    private static final int TYPE_HALF_SCREEN = 4;

    //图片主题
    private static final int TYPE_PICTURE = 5;

    /**
     * Set through setOnThemeClickListener; while it is null, taps on swatches do nothing.
     */
    private OnThemeClickListener listener;
    private Context context;

    private ThemeRepository repository;

    //当前选中位置
    private int selectedPosition;

    //列表数据，包含大标题栏目
    private List<ThemeBaseInfo> items = new ArrayList<>();

    /**
     * selectedPosition indexes the same order as the repository's getTheme, because items is a
     * copy of getAllThemes.
     */
    public ThemeAdapter(Context context, ThemeRepository repository, int selectedPosition) {
        this.context = context;
        this.repository = repository;
        this.selectedPosition = selectedPosition;

        // Copies the repository list as it is at this moment; the repository fills that list
        // through TaskExecutor, so an adapter built before onThemesLoaded stays empty.
        loadItems();
    }

    //加载列表项数据
    private void loadItems(){
        // A null or empty list leaves items empty, so getItemCount returns 0.
        List<ThemeBaseInfo> all = repository.getAllThemes();
        if (all != null && all.size() > 0){
            items.addAll(all);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // TYPE_TITLE and TYPE_TITLE_ITEM inflate the same layout; only the holder class differs,
        // and onBindViewHolder tells them apart with instanceof.
        if (viewType == TYPE_TITLE) {
            View titleView = LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_title_view, parent, false);
            return new TitleViewHolder(titleView);
        }

        if (viewType == TYPE_FULL_SCREEN) {
            View fullScreenView = LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_fullscreen_themes_view, parent, false);
            return new FullScreenViewHolder(fullScreenView);
        }

        if (viewType == TYPE_TITLE_ITEM) {
            View titleItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_title_view, parent, false);
            return new TitleItemViewHolder(titleItemView);
        }

        if (viewType == TYPE_HALF_SCREEN) {
            View halfScreenView = LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_halfscreen_themes_view, parent, false);
            return new HalfScreenViewHolder(halfScreenView);
        }

        if (viewType == TYPE_PICTURE) {
            View pictureThemeView = LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_picture_themes_view, parent, false);
            return new AnimatedViewHolder(pictureThemeView);
        }

        // Reached for view type 0, which getItemViewType returns when an item has none of the
        // flags it checks.
        return null;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Stops the rotation when a picture holder is recycled, so a reused holder does not keep
        // spinning for an item it no longer shows; onBindViewHolder restarts it when the new item
        // has m set.
        if (holder instanceof AnimatedViewHolder) {
            ((AnimatedViewHolder) holder).stopRefresh(holder.getAdapterPosition());
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // getItemViewType chose the holder type from this same item, so the instanceof branches
        // below follow that item's flags.
        final ThemeBaseInfo baseInfo = items.get(position);
        //标题
        if (holder instanceof TitleViewHolder) {
            final TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            // Title rows show the g text of the title items that the repository builds.
            titleViewHolder.title.setText(baseInfo.g);
            applyTextColor(titleViewHolder.title);
            return;
        }

        //标题栏目
        if (holder instanceof TitleItemViewHolder) {
            final TitleItemViewHolder titleItemViewHolder = (TitleItemViewHolder) holder;
            titleItemViewHolder.title.setText(baseInfo.g);
            applyTextColor(titleItemViewHolder.title);
            return;
        }

        //全屏主题
        if (holder instanceof FullScreenViewHolder) {
            // Top-to-bottom gradient from c to d; it is built before the position check, although
            // position 1 uses a fixed colour instead.
            final GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{baseInfo.c, baseInfo.d});

            final FullScreenViewHolder fullScreenViewHolder = (FullScreenViewHolder) holder;
            //第一个全屏主题使用固定的背景色
            if (position == 1) {
                // Position 1 is the first full-screen theme, because the repository puts the
                // full-screen title at 0; that theme shows a resource colour and not its gradient.
                int bgColor = context.getResources().getColor(R.color.full_screen_theme_bg_color);
                fullScreenViewHolder.themeImage.setBackgroundColor(bgColor);
            } else {
                // setBackground needs API 16; older devices use the deprecated
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    fullScreenViewHolder.themeImage.setBackground(gradientDrawable);
                } else {
                    fullScreenViewHolder.themeImage.setBackgroundDrawable(gradientDrawable);
                }
            }
            // In night mode no check mark is shown, whichever item is selected.
            if (selectedPosition == position && !BrowserSettings.getInstance(context).isNightMode()) {
                fullScreenViewHolder.checkedMark.setVisibility(View.VISIBLE);
            } else {
                fullScreenViewHolder.checkedMark.setVisibility(View.GONE);
            }

            // The listener is set on every bind so that the captured position matches the item
            // this reused holder now shows.
            fullScreenViewHolder.themeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onThemeClick(position);
                    }
                }
            });

            return;
        }

        //半屏主题
        if (holder instanceof HalfScreenViewHolder) {
            HalfScreenViewHolder halfScreenViewHolder = (HalfScreenViewHolder) holder;
            // Half-screen swatches are a flat fill of c; d is not read for them.
            ColorDrawable colorDrawable = new ColorDrawable(baseInfo.c);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                halfScreenViewHolder.themeImage.setBackground(colorDrawable);
            } else {
                halfScreenViewHolder.themeImage.setBackgroundDrawable(colorDrawable);
            }

            if (selectedPosition == position && !BrowserSettings.getInstance(context).isNightMode()) {
                halfScreenViewHolder.checkedMark.setVisibility(View.VISIBLE);
            } else {
                halfScreenViewHolder.checkedMark.setVisibility(View.GONE);
            }

            halfScreenViewHolder.themeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onThemeClick(position);
                    }
                }
            });
            return;
        }

        //图片主题
        if (holder instanceof AnimatedViewHolder) {
            final AnimatedViewHolder animatedViewHolder = (AnimatedViewHolder) holder;
            // n marks the image as not yet applied; it blocks taps until the load callback below
            // clears it.
            baseInfo.n = true;

            //设置位置信息，防止重用BUG
            animatedViewHolder.themeImage.setTag(Integer.valueOf(position));

            //加下载图片
            ImageLoader.loadCenterCropImage(context, baseInfo.j, new SimpleTarget() {
                @Override
                public void onResourceReady(Object resource, GlideAnimation transition) {
                    // The raw SimpleTarget hands back untyped objects, so they are cast before
                    // use.
                    applyBackground((GlideDrawable)resource, (GlideAnimation<? super GlideDrawable>) transition);
                }

                public void applyBackground(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    // The tag holds the position last bound to this holder. If the holder was
                    // rebound in the meantime, for example tag 7 while this callback belongs to
                    // position 4, the late image is dropped and n stays true for item 4.
                    int index = (int)animatedViewHolder.themeImage.getTag();
                    if (index == position) {
                        baseInfo.n = false;

                        animatedViewHolder.themeImage.setBackgroundDrawable(resource);
                    }
                }
            });
            //对应主题是否被选中状态
            if (selectedPosition == position && !BrowserSettings.getInstance(context).isNightMode()) {
                animatedViewHolder.checkedMark.setVisibility(View.VISIBLE);
            } else {
                animatedViewHolder.checkedMark.setVisibility(View.GONE);
            }

            //需要在重用的时候处理
            if (baseInfo.m) {
                // updateCheckedFlags sets m for the theme being switched to and
                // setSelectedPosition clears it, so the icon spins between those two calls.
                animatedViewHolder.startRefresh(position);
            } else {
                animatedViewHolder.stopRefresh(position);
            }

            animatedViewHolder.themeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap before the image is applied shows a loading toast instead of reaching
                    // the listener.
                    if (baseInfo.n) {
                        UiUtils.showToast(context, context.getString(R.string.loading));
                    } else {
                        if (listener != null) {
                            listener.onThemeClick(position);
                        }
                    }
                }
            });

            return;
        }
    }

    //动态设置标题颜色
    private void applyTextColor(TextView text) {
        // Night mode wins. Otherwise the text is white when the selected item has a or i set
        // (ThemeRepository sets these for full-screen and picture themes) and is not position 1.
        // Every other case, including half-screen themes, uses the default colour.
        if (BrowserSettings.getInstance(context).isNightMode()) {
            text.setTextColor(context.getResources().getColor(R.color.night_main_text_color));
        } else {
            // Reads from the repository and not from items; both hold the same objects in the same
            // order.
            ThemeBaseInfo currentTheme = repository.getTheme(selectedPosition);
            if (currentTheme != null && (currentTheme.a || currentTheme.i) && selectedPosition != 1) {
                text.setTextColor(context.getResources().getColor(R.color.default_white_text_color));
            } else {
                text.setTextColor(context.getResources().getColor(R.color.def_theme_main_text_color));
            }
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Flags are checked in the order k, l, a, b, i, and the first one set decides; a title
        // item built with k set maps to TYPE_TITLE.
        if (items != null && items.size() > 0) {
            ThemeBaseInfo themeBaseInfo = items.get(position);
            if (themeBaseInfo.k) return TYPE_TITLE;
            if (themeBaseInfo.l) return TYPE_TITLE_ITEM;
            if (themeBaseInfo.a) return TYPE_FULL_SCREEN;
            if (themeBaseInfo.b) return TYPE_HALF_SCREEN;
            if (themeBaseInfo.i) return TYPE_PICTURE;
        }
        return 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = getItemViewType(position);
                    // Title rows take every span, so each section's swatches start on a fresh grid
                    // row; every other item takes one column.
                    return (viewType == TYPE_TITLE || viewType == TYPE_TITLE_ITEM) ?
                            gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    //更新加载中的标记
    public void updateCheckedFlags(int oldPosition, int newPosition) {
        // Returns without change if either index is past the last item.
        if (oldPosition > items.size() - 1 || newPosition > items.size() - 1) return;
        // Clears m on the old item and sets it on the new one, so the rebind that follows stops
        // the old spinner and starts the new one.
        ThemeBaseInfo oldInfo = items.get(oldPosition);
        oldInfo.m = false;
        ThemeBaseInfo newInfo = items.get(newPosition);
        newInfo.m = true;

        // notifyDataSetChanged rebinds the visible holders, and that rebind is where startRefresh
        // and stopRefresh actually run.
        notifyDataSetChanged();
    }

    //设置选中项目
    public void setSelectedPosition(int position) {
        if (position > items.size() - 1) return;
        // Moving the selection also clears m on the new item, which ends the spinner that
        // updateCheckedFlags started.
        selectedPosition = position;
        ThemeBaseInfo newInfo = items.get(position);
        newInfo.m = false;
        notifyDataSetChanged();
    }

    public void setOnThemeClickListener(OnThemeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView subtitle;

        public TitleViewHolder(View itemView) {
            super(itemView);
            title = (TextView)itemView.findViewById(R.id.id_theme_item_title);
            subtitle = (TextView)itemView.findViewById(R.id.id_theme_item_subtitle);
        }
    }

    public class TitleItemViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView subtitle;

        public TitleItemViewHolder(View itemView) {
            super(itemView);
            title = (TextView)itemView.findViewById(R.id.id_theme_item_title);
            subtitle = (TextView)itemView.findViewById(R.id.id_theme_item_subtitle);
        }
    }

    class FullScreenViewHolder extends RecyclerView.ViewHolder {
        private ImageView themeImage;
        private ImageView checkedMark;

        public FullScreenViewHolder(View itemView) {
            super(itemView);
            themeImage = (ImageView)itemView.findViewById(R.id.theme_item_themes);
            checkedMark = (ImageView)itemView.findViewById(R.id.theme_item_choosed);
        }
    }

    class HalfScreenViewHolder extends RecyclerView.ViewHolder {
        private ImageView themeImage;
        private ImageView checkedMark;

        public HalfScreenViewHolder(View itemView) {
            super(itemView);
            themeImage = (ImageView)itemView.findViewById(R.id.theme_item_themes);
            checkedMark = (ImageView)itemView.findViewById(R.id.theme_item_choosed);
        }
    }

    /**
     * Holds a spinning refresh icon whose ObjectAnimator exists only between startRefresh and
     * stopRefresh; animationStopped tells the attach listener and the start callback whether the
     * spin is still wanted.
     */
    class AnimatedViewHolder extends RecyclerView.ViewHolder {
        private ImageView themeImage;
        private ImageView checkedMark;
        private ImageView refreshIcon;
        private ObjectAnimator refreshAnimator;

        private boolean animationStopped = false;

        public AnimatedViewHolder(View itemView) {
            super(itemView);
            themeImage = (ImageView)itemView.findViewById(R.id.theme_item_themes);
            checkedMark = (ImageView)itemView.findViewById(R.id.theme_item_choosed);
            refreshIcon = (ImageView)itemView.findViewById(R.id.iv_refresh);
            // Cancels the animator when the icon leaves the window and restarts it on reattach
            // unless stopRefresh has run since, so a spinning item scrolled off and back resumes
            // its spin.
            refreshIcon.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (!animationStopped && refreshAnimator != null && !refreshAnimator.isStarted()) {
                        refreshAnimator.start();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (refreshAnimator != null) {
                        refreshAnimator.cancel();
                    }
                }
            });
        }

        public void startRefresh(int position){
            if (refreshAnimator == null) {
                // Built once per start/stop cycle: one linear full turn per second, repeated
                // without end.
                refreshAnimator = ObjectAnimator.ofFloat(refreshIcon, "rotation", 0, 360);
                refreshAnimator.setInterpolator(new LinearInterpolator());
                refreshAnimator.setRepeatCount(ValueAnimator.INFINITE);
                refreshAnimator.setDuration(1000L);
                // Because of the 100 ms start delay, onAnimationStart runs only after the delay,
                // and that is when the icon becomes visible.
                refreshAnimator.setStartDelay(100L);
                refreshAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        //已停止时不再显示刷新图标
                        if (!animationStopped) {
                            refreshIcon.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
            // Cleared before start so that the start callback and the attach listener both treat
            // the spin as wanted.
            animationStopped = false;
            refreshAnimator.start();
        }

        public void stopRefresh(int position){
            // Set first so that the start callback, whenever it fires, keeps the icon hidden.
            animationStopped = true;
            refreshIcon.setVisibility(View.GONE);
            if (refreshAnimator != null) {
                refreshAnimator.cancel();
                // Dropping the animator makes the next startRefresh build a new one and leaves the
                // attach listener nothing to restart.
                refreshAnimator = null;
            }
        }
    }
}
