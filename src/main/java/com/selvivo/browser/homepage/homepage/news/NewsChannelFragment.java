/*
 * Shows one news channel page in the pager and drives a HomeGDTUnionView for that channel. The
 * adapter calls setChannel right after creating the fragment, before any view exists. onCreateView
 * inflates the layout only on its first call and caches it, so binding, the show report and the
 * view setup each happen once per fragment instance. The ad methods forward to the bound view and
 * do nothing before it is bound.
 */
package com.selvivo.browser.homepage.homepage.news;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvivo.browser.R;
import com.selvivo.browser.homepage.homepage.widget.HomeGDTUnionView;
import com.selvivo.browser.widgets.BaseFragment;

import unnamed.EventTracker;
import unnamed.NewsChannel;

public class NewsChannelFragment extends BaseFragment {
    private NewsChannel channel;
    private int channelPosition;
    private int channelId;
    private String channelTitle = "";
    private View rootView;
    private HomeGDTUnionView gdtView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Later calls return the cached view without repeating the setup.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_recycleview_layout, container, false);
            activity = getActivity();
            bindViews(rootView);
            // Runs after setChannel, so it reports the channel's real id and title.
            reportShow();
            // Must follow bindViews because it configures the view found there.
            setupGdtView();
        }
        return rootView;
    }

    /**
     * The channel must be non-null, since it is dereferenced right away; its values are copied
     * into fields read during view setup.
     */
    public void setChannel(NewsChannel channel) {
        this.channel = channel;
        this.channelPosition = channel.getPosition();
        this.channelId = channel.getId();
        this.channelTitle = channel.getTitle();
    }

    private void bindViews(View rootView) {
        gdtView = (HomeGDTUnionView) rootView.findViewById(R.id.gdt_view);
    }

    private void setupGdtView() {
        // Any exception during setup or loading is printed and swallowed, so view creation still
        // returns the root.
        try {
            if (gdtView != null) {
                gdtView.setPosition(channelPosition);
                gdtView.setChannelId(channelId);
                gdtView.setMChannelTitle(channelTitle);
                // only the first channel gets this extra setup
                if (channelPosition == 0) {
                    gdtView.initFirstChannel();
                }
                gdtView.loadData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void reportShow() {
        // Sends the "news_tab" category with this channel's id and title; it runs once per
        // inflation.
        EventTracker.trackCategory("news_tab", channelId, channelTitle);
    }

    public void pauseAds() {
        if (gdtView != null) {
            gdtView.pauseAds();
        }
    }

    public void stopAds() {
        if (gdtView != null) {
            gdtView.stopAds();
        }
    }

    public void refreshAds() {
        if (gdtView != null) {
            gdtView.refreshAds();
        }
    }

    private Activity activity;

}
