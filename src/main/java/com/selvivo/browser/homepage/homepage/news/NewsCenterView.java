/*
 * Builds the home-page news area: it inflates its layout, sizes itself to the space between the
 * search bar and the bottom menu bar, and shows a fixed list of channels as pages of a ViewPager
 * tied to a tab strip. Both constructors run initViews and then loadChannels; the order matters
 * because setChannels needs the pager, the tab strip and the activity that initViews sets. The
 * pager is backed by a NewsPagerAdapter, which setChannels creates only when the context is an
 * activity that is neither finishing nor destroyed. The pause, resume and refresh calls pass
 * straight through to that adapter.
 */
package com.selvivo.browser.homepage.homepage.news;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selvivo.browser.R;
import com.selvivo.browser.sp.BrowserSettings;
import com.selvivo.browser.utils.UiUtils;
import com.selvivo.browser.widgets.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import unnamed.NewsChannel;
import unnamed.UnionRefreshListener;

public class NewsCenterView extends FrameLayout implements PagerSlidingTabStrip.OnTabReselectedListener {
    private Context context;
    private ViewPager viewPager;
    private PagerSlidingTabStrip indicator;
    /**
     * Created lazily in setChannels and reused on later calls; it stays null when the context is
     * not a live activity.
     */
    private NewsPagerAdapter pagerAdapter;

    public NewsCenterView(@NonNull Context context) {
        super(context);
        initialize(context);
    }

    public NewsCenterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    private void initialize(Context c) {
        initViews(c);
        loadChannels();
    }

    private void initViews(Context c) {
        context = c;
        Context context = this.context;
        // The activity supplies the fragment manager for the adapter; with any other context it
        // stays null and setChannels leaves the pager without an adapter.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        LayoutInflater.from(c).inflate(R.layout.news_center_layout, this);
        // Runs before the views are looked up; the height itself is applied later through a posted
        // runnable.
        updateHeight();
        indicator = (PagerSlidingTabStrip) findViewById(R.id.news_indicator);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Records the selected page index; nothing else in this class reads it.
                currentPage = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    private void loadChannels() {
        // Each entry holds the pager position, a numeric id that the fragment uses for loading and
        // tracking, and the tab title, in tab order.
        channels.add(new NewsChannel(0, 98, "推荐"));
        channels.add(new NewsChannel(1, 20001, "视频"));
        channels.add(new NewsChannel(2, 20030, "广场舞"));
        channels.add(new NewsChannel(3, 20008, "搞笑"));
        channels.add(new NewsChannel(4, 107, "娱乐"));
        channels.add(new NewsChannel(5, 116, "健康"));
        channels.add(new NewsChannel(6, 1002, "社会"));
        channels.add(new NewsChannel(7, 143, "生活"));
        channels.add(new NewsChannel(8, 108, "房产"));
        channels.add(new NewsChannel(9, 109, "科技"));
        channels.add(new NewsChannel(10, 103, "军事"));
        channels.add(new NewsChannel(11, 105, "汽车"));
        channels.add(new NewsChannel(12, 117, "星座命理"));
        channels.add(new NewsChannel(13, 111, "时尚"));
        channels.add(new NewsChannel(14, 115, "旅游"));
        channels.add(new NewsChannel(15, 123, "科普"));

        // Passes the field's own list, so setChannels stores the same list again before building
        // the pager.
        setChannels(channels);
    }

    private void setChannels(List<NewsChannel> channels) {
        this.channels = channels;
        // Activity.isDestroyed exists only from API 17, so on older versions only isFinishing is
        // checked.
        if (activity != null && !activity.isFinishing() && !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {

            if (pagerAdapter == null) {
                pagerAdapter = new NewsPagerAdapter(activity.getFragmentManager(), this.channels);
            } else {
                pagerAdapter.setChannels(this.channels);
            }

            viewPager.setAdapter(pagerAdapter);
            // Keeps one page on each side of the current page alive.
            viewPager.setOffscreenPageLimit(1);
            indicator.setViewPager(viewPager);
            indicator.setOnTabReselectedListener(this);
        }

    }

    private int pageHeight;

    /**
     * Computes the height once and caches it while positive, so later calls only reapply it. For
     * example, with a 1920 px screen, a 120 px search bar, 20 dp = 60 px, a 72 px status bar and a
     * 150 px menu bar, the result is 1920 - 180 - 72 - 150 = 1518; in fullscreen mode the status
     * bar term is 0, giving 1590.
     */
    public void updateHeight() {
        if (pageHeight <= 0) {
            pageHeight = (int) (UiUtils.getScreenHeight(context)
                    - (context.getResources().getDimension(R.dimen.home_search_bar_inner_height) + UiUtils.dp2px(context, 20))
                    - (BrowserSettings.getInstance(context).isFullscreenMode() ? 0 : UiUtils.getStatusBarHeight(context)) - context.getResources().getDimension(R.dimen.bottom_menu_bar_height));
        }
        // Posting defers the resize so the view has a chance to be attached and get layout params
        // first.
        NewsCenterView.this.post(new Runnable() {
            @Override
            public void run() {
                setHeight(pageHeight);
            }
        });

    }

    /**
     * Changes the height on the existing params and sets them back so a new layout is requested;
     * if there are still no params, the call does nothing.
     */
    private void setHeight(int height) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        layoutParams.height = height;
        setLayoutParams(layoutParams);

    }

    @Override
    public void onTabReselected(int position) {
        Log.d("NewsCenterView", "onTabReselected");
    }

    /**
     * Always reports false.
     */
    public boolean canScrollUp() {
        return false;
    }

    public void onShow() {
        onHide();
    }

    public void onHide() {
    }

    public void onDestroy() {
    }

    /**
     * Needs the adapter created in setChannels; only the first page's fragment has its ads
     * stopped.
     */
    public void pauseFragments() {
        pagerAdapter.pauseFragments();
    }

    public void resumeFragments() {
        pagerAdapter.resumeFragments();
    }

    private UnionRefreshListener refreshListener;

    public void setGDTUnionRefreshListener(UnionRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void refreshFragments() {
        pagerAdapter.refreshFragments();
    }

    /**
     * Field initializers run before the constructor body, so this list already exists when
     * loadChannels appends to it.
     */
    private List<NewsChannel> channels = new ArrayList<NewsChannel>();
    private int currentPage;
    private Activity activity;
}
