package com.selvivo.browser.homepage.homepage.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.qq.e.ads.ContentAdType;
import com.qq.e.ads.contentad.ContentAD;
import com.qq.e.ads.contentad.ContentData;
import com.qq.e.ads.nativ.NativeMediaADData;
import com.selvivo.browser.R;
import com.selvivo.browser.homepage.widget.GDTLoadMoreView;
import com.selvivo.browser.homepage.widget.GDTUnionPlaceHolderView;

import org.alremex.newslib.refresh.GDTRefreshLayout;
import org.obvabex.device.DeviceIdProvider;

import java.util.ArrayList;
import java.util.List;

import unnamed.ContentAdAdapter;
import unnamed.ContentAdHolder;
import unnamed.ContentAdItem;
import unnamed.GDTPlaceListener;
import unnamed.HulkAdConfig;
import unnamed.NativeMediaAdItem;

/**
 * One news feed (of a channel): the content SDK's items and ads in a list with pull to refresh,
 * the next page loaded when the list reaches its end, and a status view (loading, tip, "tap to
 * refresh", the grant row for the phone-state permission) while the list is empty. A feed that
 * nobody set up loads its first page when it is shown.
 */
public class HomeGDTUnionView extends FrameLayout implements ContentAD.ContentADListener, GDTPlaceListener,
        GDTRefreshLayout.RefreshListener {
    private final GDTRefreshLayout refreshLayout;
    private final RecyclerView listView;
    private final ContentAdAdapter adapter;
    private final GDTUnionPlaceHolderView placeHolder;
    private final GDTLoadMoreView loadMoreView;
    private int channelId;
    private int page;
    private boolean loading;
    private boolean hasMore = true;
    private boolean paused;
    private boolean refreshPending;

    public HomeGDTUnionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_home_gdt_union_view, this);
        refreshLayout = (GDTRefreshLayout) findViewById(R.id.gdt_refresh);
        listView = (RecyclerView) findViewById(R.id.gdt_list);
        placeHolder = (GDTUnionPlaceHolderView) findViewById(R.id.gdt_place_holder);
        loadMoreView = (GDTLoadMoreView) findViewById(R.id.gdt_load_more);
        adapter = new ContentAdAdapter(context);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(adapter);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!recyclerView.canScrollVertically(1) && dy > 0) {
                    loadMore();
                }
            }
        });
        refreshLayout.setGDTRefreshListener(this);
        placeHolder.setIGDTPlaceListener(this);
    }

    public void setPosition(int position) {
        adapter.setListPosition(position);
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setMChannelTitle(String title) {
        adapter.setChannelName(title);
    }

    /** The first channel needs no set-up beyond the others'. */
    public void initFirstChannel() {
    }

    /** Loads the first page again, showing the loading state while the list is empty. */
    public void loadData() {
        paused = false;
        if (adapter.isEmpty()) {
            placeHolder.setVisibility(VISIBLE);
            placeHolder.showError(-1, "");
        }
        request(1);
    }

    /** A hidden feed loads no more pages. */
    public void pauseAds() {
        paused = true;
    }

    public void stopAds() {
        paused = true;
    }

    /** The feed shows again: its first page is loaded anew. */
    public void refreshAds() {
        loadData();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (page == 0 && !loading) {
            loadData();
        }
    }

    private void request(int pageToLoad) {
        if (loading) {
            return;
        }
        loading = true;
        page = pageToLoad;
        new ContentAD(getContext(), HulkAdConfig.getInstance(getContext()).getGdtAppKey(),
                "content_feed_" + channelId, this).loadAD(pageToLoad, channelId, pageToLoad == 1);
    }

    private void loadMore() {
        if (!paused && !loading && hasMore && !adapter.isEmpty()) {
            loadMoreView.setVisibility(VISIBLE);
            request(page + 1);
        }
    }

    @Override
    public void onContentADLoaded(List<ContentData> items) {
        loading = false;
        loadMoreView.setVisibility(GONE);
        if (!refreshPending) {
            refreshLayout.stopRefresh();
        }
        hasMore = !items.isEmpty();
        List<ContentAdHolder> holders = new ArrayList<>();
        for (ContentData data : items) {
            holders.add(toHolder(data));
        }
        if (page == 1) {
            adapter.replaceAll(holders);
        } else {
            adapter.appendAll(holders);
        }
        placeHolder.setVisibility(adapter.isEmpty() ? VISIBLE : GONE);
        if (adapter.isEmpty()) {
            placeHolder.showError(200, getResources().getString(R.string.gdt_no_news));
        }
        if (refreshPending) {
            refreshPending = false;
            request(1);
        }
    }

    @Override
    public void onContentADError(int code, String message) {
        loading = false;
        if (page > 1) {
            page--;
        }
        loadMoreView.setVisibility(GONE);
        if (!refreshPending) {
            refreshLayout.stopRefresh();
        }
        if (adapter.isEmpty()) {
            placeHolder.setVisibility(VISIBLE);
            placeHolder.setCacheVisible(false);
            placeHolder.showError(code, message);
        }
        if (refreshPending) {
            refreshPending = false;
            request(1);
        }
    }

    private static ContentAdHolder toHolder(ContentData data) {
        if (data.getType() == ContentAdType.AD && data instanceof NativeMediaADData) {
            NativeMediaADData ad = (NativeMediaADData) data;
            return new NativeMediaAdItem(ad.isVideoLoaded(), ad.getImgUrl(), ad.getDesc(), ad.getTitle(),
                    ad.getIconUrl(), ad.isAPP(), ad.getType(), ad.isVideoAD(), true,
                    new ArrayList<>(ad.getImgList()), ad);
        }
        return new ContentAdItem(data.getType(), data.getLabel(), data.getcommentNum(), data.getContentType(),
                data.getFrom(), new ArrayList<>(data.getImages()), data.getTitle(), data.isBigPic(), data);
    }

    @Override
    public void requestGrant() {
        DeviceIdProvider.requestPhoneStatePermission(getContext());
    }

    @Override
    public void refresh(boolean manual) {
        loadData();
    }

    @Override
    public void onRefreshStarted() {
        if (loading && page > 1) {
            refreshPending = true;
        }
        request(1);
    }

    @Override
    public void onRefreshFinished() {
    }
}
