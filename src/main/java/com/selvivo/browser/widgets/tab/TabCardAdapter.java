/*
 * Binds a list of tab controllers to cards in a RecyclerView. A null list entry stands for an ad
 * card, and every other entry becomes a tab card in a portrait or landscape layout chosen by the
 * listener. Binding pulls thumbnails, theme state, the ad object and the layout type from
 * TabCardListener, and hands each bound tab card's root view back through onCardBound. Binding an
 * ad card stores its NativeAdContainer in a field, so bindAdViews and attachAdClick do nothing
 * until an ad card has been bound. insertTab changes the same list the caller passed in.
 */
package com.selvivo.browser.widgets.tab;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.main.MainPageController;
import com.selvivo.browser.main.MainTabController;
import com.selvivo.browser.sp.BrowserSettings;
import com.selvivo.browser.utils.UiUtils;

import java.util.List;

import org.lorvaria.mediation.openapi.NativeAdContainer;
import org.lorvaria.mediation.openapi.NativeMediaView;
import org.lorvaria.mediation.openapi.g;
import org.lorvaria.mediation.openapi.j;

import unnamed.ViewAlphaHelper;

public class TabCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The caller's list, held by reference. Changes from insertTab are seen by the caller, and
     * changes made elsewhere need a notify call on this adapter.
     */
    private List<MainTabController> tabs;
    /**
     * Only picks which home-page thumbnail the listener supplies; card colours read the night
     * setting through other calls.
     */
    private boolean darkMode;
    /**
     * Set from the most recently bound ad card that had an ad object; null until then.
     */
    private NativeAdContainer adContainer;
    private final TabCardListener listener;

    public TabCardAdapter(Context context, List<MainTabController> tabList, boolean dark, TabCardListener tabCardListener) {
        this.context = context;
        this.tabs = tabList;
        this.darkMode = dark;
        this.listener = tabCardListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns -1 for a null or empty list; getItemCount is then 0, so no row asks for a type.
        if (tabs == null || tabs.size() == 0) {
            return -1;
        }
        // a null entry marks the ad card
        if (tabs.get(position) == null) {
            return 3;
        } else {
            // All non-null tabs share the listener's layout type. onCreateViewHolder maps 1 to
            // portrait and 2 to landscape, so changing the type needs a full rebind.
            return listener.getCardLayoutType();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 3, from a null entry, gets its own holder class; onBindViewHolder tells the two
        // kinds apart by instanceof.
        if (viewType == 3) {
            return new AdCardHolder(LayoutInflater.from(context).inflate(R.layout.view_tab_card_ad, parent, false));
        }
        View view = null;
        // 1 inflates the portrait card and 2 the landscape card; both use TabCardHolder.
        if (viewType == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.view_tab_card_port, parent, false);
        }

        if (viewType == 2) {
            view = LayoutInflater.from(context).inflate(R.layout.view_tab_card_land, parent, false);
        }

        return new TabCardHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(null == holder){
            return;
        }
        if (holder instanceof AdCardHolder) {
            final AdCardHolder adCardHolder = (AdCardHolder) holder;

            // Fetched on every bind. If it is null, the ad holder keeps whatever it showed before,
            // and onCardBound is not called for it.
            g hulkAd = listener.getTabAd();

            if (hulkAd != null) {
                adCardHolder.adTitle.setText(hulkAd.b());
                adCardHolder.adBody.setText(hulkAd.b());
                adCardHolder.adMessage.setText(hulkAd.c());
                adCardHolder.callToAction.setText(hulkAd.d());
                // Stored for bindAdViews and attachAdClick, which skip their work while this field
                // is null.
                adContainer = adCardHolder.adContainer;
                adCardHolder.updateLayout();
                listener.onCardBound(position, adCardHolder.adRootView);
                styleAdCard(adCardHolder);
            }
        }
        // A holder is one class or the other, so at most one of the two branches runs.
        if (holder instanceof TabCardHolder) {
            TabCardHolder cardHolder = (TabCardHolder) holder;
            MainTabController tab = tabs.get(position);
            // Reset because a recycled holder may still carry alpha or translation from an earlier
            // use; without this a reused card could appear faded or shifted.
            cardHolder.itemView.setAlpha(1.0f);
            cardHolder.itemView.setTranslationY(0.0f);

            // The close button background follows the stored night setting, while the colours
            // below follow listener.isNightTheme(), and the two can differ.
            boolean nightMode = BrowserSettings.getInstance(context).isNightMode();
            cardHolder.closeButton.setBackgroundResource(nightMode? R.drawable.selector_bg_white:R.drawable.selector_bg);

            // Order of precedence: an empty URL shows the home card, then isNightMode shows the
            // error card, then the page title, URL or app name is shown.
            if (tab.isEmptyUrl()) {
                cardHolder.titleView.setText(context.getString(R.string.home_page_title));
                cardHolder.thumbnailView.setImageBitmap(listener.getHomePageThumbnail(darkMode));
            } else if (tab.isNightMode()) {
                cardHolder.titleView.setText(context.getString(R.string.error_page_title));
                cardHolder.thumbnailView.setImageBitmap(listener.getErrorPageThumbnail());
            } else {
                String title = tab.getPageTitle();
                // With no title, the text falls back to the URL and then to the app name; the
                // thumbnail is refreshed every time in this branch.
                if (title == null || title.isEmpty()) {
                    String url = tab.getCurrentUrl();
                    if (url != null && !url.isEmpty()) {
                        cardHolder.titleView.setText(url);
                    } else {
                        cardHolder.titleView.setText(R.string.app_name);
                    }
                    cardHolder.thumbnailView.setImageBitmap(tab.getThumbnail());
                } else {
                    // Title and thumbnail are rewritten only when the title changed, so a rebind
                    // with the same title keeps the old bitmap. onViewRecycled clears the text, so
                    // a recycled holder never matches and always gets both.
                    if (!cardHolder.titleView.getText().equals(title)) {
                        cardHolder.titleView.setText(title);
                        cardHolder.thumbnailView.setImageBitmap(tab.getThumbnail());
                    }
                }
            }

            // Incognito cards put the incognito background on both the title bar and the thumbnail
            // and show the logo. Normal cards hide the logo, so a recycled incognito holder does
            // not keep it.
            if (tab.isIncognito()) {
                cardHolder.titleLayout.setBackgroundColor(context.getResources().getColor(R.color.night_incognito_bg_color));
                if (listener.isNightTheme()) {
                    cardHolder.closeButton.setColorFilter(context.getResources().getColor(R.color.night_main_text_color));
                } else {
                    cardHolder.closeButton.setColorFilter(context.getResources().getColor(R.color.def_theme_bg_color));
                }
                cardHolder.incognitoLogo.setVisibility(View.VISIBLE);
                cardHolder.thumbnailView.setBackgroundColor(context.getResources().getColor(R.color.night_incognito_bg_color));
            } else {
                if(listener.isNightTheme()) {
                    cardHolder.titleLayout.setBackgroundColor(context.getResources().getColor(R.color.night_main_text_color));
                    cardHolder.thumbnailView.setBackgroundColor(context.getResources().getColor(R.color.night_main_text_color));
                }else{
                    cardHolder.titleLayout.setBackgroundColor(context.getResources().getColor(R.color.def_theme_bg_color));
                    cardHolder.thumbnailView.setBackgroundColor(context.getResources().getColor(R.color.def_theme_bg_color));
                }
                // Normal cards always tint the close icon with the default text colour, whatever
                // the theme.
                cardHolder.closeButton.setColorFilter(context.getResources().getColor(R.color.def_theme_main_text_color));
                cardHolder.incognitoLogo.setVisibility(View.GONE);
            }
            // Incognito titles get the night or white text colour depending on the theme; normal
            // titles get one fixed colour.
            if (tab.isIncognito()) {
                if(listener.isNightTheme()) {
                    cardHolder.titleView.setTextColor(context.getResources().getColor(R.color.night_main_text_color));
                }else{
                    cardHolder.titleView.setTextColor(context.getResources().getColor(R.color.default_white_text_color));
                }
            } else {
                cardHolder.titleView.setTextColor(context.getResources().getColor(R.color.default_but_text_color));
            }
            // Sizes are reapplied on every bind because they depend on static screen values and
            // the current layout type.
            cardHolder.updateLayout();
            listener.onCardBound(position, cardHolder.rootView);
        }
    }

    /**
     * Returns the index of the first null entry, or -1 if there is none; for example, [tabA, null,
     * tabB] gives 1.
     */
    private int findNullTabIndex() {
        if (tabs != null && tabs.size() > 0) {
            for (int i = 0; i < tabs.size(); i++) {
                if (tabs.get(i) == null) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Passes adContainer to a() on the object from getTabAd(), then makes a click on the container
     * select the null entry. The index is looked up at click time, so it stays correct after tabs
     * are inserted or removed.
     */
    public void attachAdClick() {
        if (adContainer != null && listener != null && listener.getTabAd() != null) {
            listener.getTabAd().a(adContainer);
            adContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onTabSelected(findNullTabIndex());
                }
            });
        }
    }

    public void bindAdViews() {
        if (adContainer != null) {
            // Builds the binder from the ids of views in the ad layout: title, ad_msg, media_view,
            // ad_icon, ad_choice and call_to_action. The final a() call yields the j instance.
            j adViewBinder = new j.a(adContainer)
                    .a(R.id.title)//广告标题的textview
                    .b(R.id.ad_msg)//广告描述的textview
                    .f(R.id.media_view)
                    .d(R.id.ad_icon)
                    .e(R.id.ad_choice)
                    .c(R.id.call_to_action).a();
            //开始绑定广告数据，绑定完成可以正常进行广告展示
            listener.getTabAd().a(adViewBinder);
        }
    }

    /**
     * Colours follow the stored night setting, not listener.isNightTheme(). The five views at the
     * end all get setViewDimmed with that same flag.
     */
    private void styleAdCard(AdCardHolder holder) {
        if (holder == null) {
            return;
        }
        boolean isDark = BrowserSettings.getInstance(context).isNightMode();
        if (isDark) {
            holder.adTitle.setTextColor(context.getResources().getColor(R.color.night_main_text_color));
            holder.adBody.setTextColor(context.getResources().getColor(R.color.night_main_text_color));
            holder.adMessage.setTextColor(context.getResources().getColor(R.color.night_summary_text_color));
            holder.cardView.setBackgroundColor(context.getResources().getColor(R.color.night_ad_bg_color));
            holder.closeButton.setBackgroundResource(R.drawable.selector_bg_white);
            holder.closeButton.setColorFilter(context.getResources().getColor(R.color.night_main_text_color));
            holder.adContainer.setBackgroundColor(context.getResources().getColor(R.color.night_tab_ad_card_ad_view_color));
            holder.adMark.setBackgroundColor(context.getResources().getColor(R.color.night_ad_bg_color));
        } else {
            holder.adTitle.setTextColor(context.getResources().getColor(R.color.def_theme_main_text_color));
            holder.adBody.setTextColor(context.getResources().getColor(R.color.def_theme_main_text_color));
            holder.adMessage.setTextColor(context.getResources().getColor(R.color.def_theme_summary_text_color));
            holder.cardView.setBackgroundColor(context.getResources().getColor(R.color.def_theme_bg_color));
            holder.closeButton.setBackgroundResource(R.drawable.selector_bg);
            holder.closeButton.setColorFilter(context.getResources().getColor(R.color.def_theme_main_text_color));
            holder.adContainer.setBackgroundColor(context.getResources().getColor(R.color.def_theme_bg_color));
            holder.adMark.setBackgroundColor(context.getResources().getColor(R.color.def_theme_bg_color));
        }
        ViewAlphaHelper.getInstance(context).setViewDimmed(holder.adChoice, isDark);
        ViewAlphaHelper.getInstance(context).setViewDimmed(holder.adMark, isDark);
        ViewAlphaHelper.getInstance(context).setViewDimmed(holder.adIcon, isDark);
        ViewAlphaHelper.getInstance(context).setViewDimmed(holder.mediaView, isDark);
        ViewAlphaHelper.getInstance(context).setViewDimmed(holder.callToAction, isDark);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Clearing the text and bitmap drops the thumbnail from the ImageView while the holder
        // waits in the pool. It also makes the title check in onBindViewHolder rewrite both fields
        // on the next bind.
        if (holder instanceof TabCardHolder) {
            TabCardHolder cardHolder = (TabCardHolder) holder;
            cardHolder.titleView.setText(null);
            cardHolder.thumbnailView.setImageBitmap(null);
        }
    }

    @Override
    public int getItemCount() {
        return null == tabs ? 0 : tabs.size();
    }

    /**
     * Holds a tab card's views. Click handlers read getAdapterPosition() at click time, so they
     * report the current position, which is RecyclerView.NO_POSITION (-1) while adapter changes
     * are pending.
     */
    class TabCardHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView titleView;
        ImageView closeButton;
        ImageView thumbnailView;
        FrameLayout titleLayout;
        ImageView incognitoLogo;
        View cardRoot;

        TabCardHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            titleView = itemView.findViewById(R.id.tab_card_title);
            closeButton = itemView.findViewById(R.id.tab_card_close);
            cardRoot = itemView.findViewById(R.id.tab_root_view);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes rootView so the listener can act on the card view itself.
                    listener.onTabClose(rootView, getAdapterPosition());
                }
            });
            thumbnailView = itemView.findViewById(R.id.tab_card_thumbnail);
            titleLayout = itemView.findViewById(R.id.title_layout);
            incognitoLogo = itemView.findViewById(R.id.incognito_logo);
            thumbnailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onTabSelected(getAdapterPosition());
                }
            });
        }

        private void updateLayout() {
            // The thumbnail takes MainPageController.smallScreenWidth as its width and
            // extraBottomOffset as its height; the cast requires the thumbnail's parent to be a
            // LinearLayout.
            LinearLayout.LayoutParams thumbnailParams = (LinearLayout.LayoutParams) thumbnailView.getLayoutParams();
            thumbnailParams.width = MainPageController.smallScreenWidth;
            thumbnailParams.height = MainPageController.extraBottomOffset;
            thumbnailView.setLayoutParams(thumbnailParams);

            // The cast requires tab_root_view to be laid out directly by the RecyclerView.
            RecyclerView.LayoutParams cardRootParam = (RecyclerView.LayoutParams) cardRoot.getLayoutParams();
            if(listener.getCardLayoutType() == 1) {
                cardRootParam.topMargin = UiUtils.dp2px(context, 74);
            }else{
                cardRootParam.topMargin = UiUtils.dp2px(context, 34);
            }
            // The bottom margin fills the rest of the screen. For example, a 1920 px screen, a 72
            // px status bar, 162 dp = 486 px at density 3 and an extraBottomOffset of 900 give
            // 1920 - 72 - 486 - 900 = 462 px.
            cardRootParam.bottomMargin = UiUtils.getScreenHeight(context) - UiUtils.getStatusBarHeight(context) - UiUtils.dp2px(context, 162) - MainPageController.extraBottomOffset;
            cardRoot.setLayoutParams(cardRootParam);
        }
    }

    /**
     * Holds the ad card's views. Close and card clicks report the adapter position just as tab
     * cards do, so the listener sees the ad card as an ordinary position.
     */
    class AdCardHolder extends RecyclerView.ViewHolder {
        TextView adTitle;
        TextView adBody;
        TextView adMessage;
        TextView callToAction;
        LinearLayout cardView;
        NativeMediaView mediaView;
        ViewGroup adRootView;
        ImageView adIcon;
        ImageView closeButton;
        FrameLayout adChoice;
        ImageView adMark;
        NativeAdContainer adContainer;

        public AdCardHolder(View itemView) {
            super(itemView);
            adTitle = itemView.findViewById(R.id.tab_card_ad_title);
            adBody = itemView.findViewById(R.id.title);
            callToAction = itemView.findViewById(R.id.call_to_action);
            mediaView = itemView.findViewById(R.id.media_view);
            adRootView = itemView.findViewById(R.id.ad_root_view);
            cardView = itemView.findViewById(R.id.card_view);
            adMessage = itemView.findViewById(R.id.ad_msg);
            adIcon = itemView.findViewById(R.id.ad_icon);
            closeButton = itemView.findViewById(R.id.tab_card_ad_close);
            adChoice = itemView.findViewById(R.id.ad_choice);
            adMark = itemView.findViewById(R.id.ad_mark);
            adContainer = itemView.findViewById(R.id.pop_ad_root);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onTabClose(itemView, getAdapterPosition());
                }
            });
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onTabSelected(getAdapterPosition());
                }
            });
        }

        private void updateLayout() {
            RecyclerView.LayoutParams adRootParam = (RecyclerView.LayoutParams) adRootView.getLayoutParams();
            // Only layout type 1 sets the bottom margin; for other types the margin keeps whatever
            // value the params already had.
            if(listener.getCardLayoutType() == 1) {
                adRootParam.topMargin = UiUtils.dp2px(context, 74);
                adRootParam.bottomMargin = UiUtils.getScreenHeight(context) - UiUtils.getStatusBarHeight(context) - UiUtils.dp2px(context, 162) - MainPageController.extraBottomOffset;
            }else {
                adRootParam.topMargin = UiUtils.dp2px(context, 34);
            }
            adRootView.setLayoutParams(adRootParam);

            FrameLayout.LayoutParams cardParam = (FrameLayout.LayoutParams) cardView.getLayoutParams();
            cardParam.width = MainPageController.smallScreenWidth;
            // The card is 32 dp taller than the tab thumbnail height.
            cardParam.height = MainPageController.extraBottomOffset + UiUtils.dp2px(context, 32);
            cardView.setLayoutParams(cardParam);

            // media view keeps a 1.91:1 aspect ratio
            RelativeLayout.LayoutParams mediaViewParam = (RelativeLayout.LayoutParams) mediaView.getLayoutParams();
            mediaViewParam.width = MainPageController.smallScreenWidth;
            // The height is truncated: a width of 540 px gives 540 / 1.91 = 282.7, which is stored
            // as 282.
            mediaViewParam.height = (int) (MainPageController.smallScreenWidth / 1.91);
            mediaView.setLayoutParams(mediaViewParam);
        }
    }

    /**
     * Callbacks the host supplies: tab selection and closing, theme and layout type, the ad
     * object, stock thumbnails, and a hook called with each bound card's root view.
     */
    interface TabCardListener {
        void onTabSelected(int position);

        void onTabClose(View view, int position);

        boolean isNightTheme();

        void onCardBound(int position, View view);

        int getCardLayoutType();

        g getTabAd();

        Bitmap getHomePageThumbnail(boolean night);

        Bitmap getErrorPageThumbnail();
    }

    /**
     * A position beyond the end is clamped to an append. Appending at the last index triggers
     * notifyDataSetChanged; otherwise notifyItemInserted is called. For example, with size 3, an
     * insert at 5 becomes 3, the size becomes 4, and 3 == 4 - 1, so everything rebinds. A negative
     * position makes List.add throw IndexOutOfBoundsException.
     */
    public void insertTab(int position, MainTabController tab) {
        if (position > tabs.size()) {
            position = tabs.size();
        }
        tabs.add(position, tab);
        if (position == getItemCount() - 1) {
            notifyDataSetChanged();
        } else {
            notifyItemInserted(position);
        }
    }
}
