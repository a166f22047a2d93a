/*
 * Backs a RecyclerView news feed that mixes content items with two kinds of ad items, choosing one
 * of four row layouts for each entry. The adapter owns a single ArrayList of ContentAdHolder
 * entries. replaceAll, appendAll and insertItem change that list and raise the matching change
 * notifications, and the first two also hand the same entries to ExitRecommendManager.
 * getItemViewType maps each entry to an integer type, onCreateViewHolder inflates the layout for
 * that type, and onBindViewHolder casts the holder and the entry to the concrete classes that type
 * implies before calling bindData. Each holder caches its child views once in its constructor, and
 * on every bind it resets visibility, sizes images from the screen width, loads pictures with
 * Glide and installs click and exposure reporting.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.qq.e.ads.ContentAdType;
import com.qq.e.ads.contentad.ContentType;
import com.qq.e.ads.nativ.MediaView;
import com.selvivo.browser.R;
import com.selvivo.browser.ad.ExitRecommendManager;
import com.selvivo.browser.widgets.CornerTransformation;
import com.selvivo.browser.juhe.JuheInterstitialManager;
import com.selvivo.browser.utils.UiUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.NotImplementedError;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.lorvaria.mediation.openapi.NativeAdContainer;
import org.lorvaria.mediation.openapi.NativeMediaView;
import org.lorvaria.mediation.openapi.j;

public final class ContentAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This list is the only source for positions and counts, and every change to it goes through
     * the methods below so that each change is paired with a notify call. An entry must be of the
     * concrete class its row type expects, because binding casts it.
     */
    private ArrayList<ContentAdHolder> contentAdDatas;
    /**
     * The view type constants are fixed in the static initializer as AD 0, FEED 1, EMPTY 2,
     * NATIVE_AD 3 and PLACEHOLDER 4. getItemViewType only ever returns AD, FEED or NATIVE_AD.
     */
    private static final int TYPE_AD;
    private static int TYPE_FEED;
    private static int TYPE_EMPTY;
    private static int TYPE_NATIVE_AD;
    private static int TYPE_PLACEHOLDER;
    private final Context context;
    /**
     * This is one value shared by all feed rows and copied into each FeedViewHolder before it
     * binds. It is not the row's adapter index.
     */
    private int listPosition;
    /**
     * Sent to feed rows as their tracking id. It starts as an empty string, and setChannelName
     * rejects null.
     */
    private String channelName;
    /**
     * Bind code passes viewTypes.getViewType(), which is TYPE_PLACEHOLDER (4), as the second
     * argument of every CornerTransformation. Changing TYPE_PLACEHOLDER therefore changes
     * that argument too.
     */
    public static final ViewTypes viewTypes;

    /**
     * Static accessor used by ViewTypes.getViewType. It returns 4 once the static initializer has
     * run.
     */
    public static final int getPlaceholderViewType() {
        return TYPE_PLACEHOLDER;
    }

    /**
     * Only feed rows bound after this call receive the new value, because each FeedViewHolder
     * keeps its own copy.
     */
    public final void setListPosition(final int position) {
        this.listPosition = position;
    }

    /**
     * The Intrinsics check throws on null. That keeps channelName non-null for
     * FeedViewHolder.setTrackingId, which runs the same check.
     */
    public final void setChannelName(final String trackingId) {
        Intrinsics.checkParameterIsNotNull(trackingId, "<set-?>");
        this.channelName = trackingId;
    }

    public final boolean isEmpty() {
        return this.contentAdDatas.isEmpty();
    }

    /**
     * A null list is ignored and leaves the current rows in place, while an empty list clears
     * every row. The full-refresh notification redraws every row, and the same list object is then
     * passed to ExitRecommendManager.setAds.
     */
    public final void replaceAll(final List<? extends ContentAdHolder> contentAds) {
        if (contentAds != null) {
            this.contentAdDatas.clear();
            this.contentAdDatas.addAll((Collection<? extends ContentAdHolder>)contentAds);
            this.notifyDataSetChanged();
            ExitRecommendManager.getInstance(this.context).setAds((List)contentAds);
        }
    }

    /**
     * Adds the entries at the end and notifies only the new range, so existing rows are not
     * rebound. A null list is ignored.
     */
    public final void appendAll(final List<? extends ContentAdHolder> contentAds) {
        if (contentAds != null) {
            this.contentAdDatas.addAll((Collection<? extends ContentAdHolder>)contentAds);
            // The start index is read after the add. With 5 items and 3 appended, the count is 8,
            // so the inserted range starts at 5 with size 3.
            this.notifyItemRangeInserted(this.getItemCount() - contentAds.size(), contentAds.size());
            // Only the appended entries are forwarded, through addAds rather than setAds.
            ExitRecommendManager.getInstance(this.context).addAds((List)contentAds);
        }
    }

    /**
     * Any type other than AD, FEED or NATIVE_AD, which covers EMPTY and PLACEHOLDER, falls through
     * to a bare PlaceholderViewHolder. Each inflate passes false for attachToRoot because
     * RecyclerView attaches the row itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        return (viewType == ContentAdAdapter.TYPE_AD) ? new AdViewHolder(this.context, LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_home_gdt_ad_item, parent, false)) : ((viewType == ContentAdAdapter.TYPE_FEED) ? new FeedViewHolder(this.context, LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_home_gdt_item, parent, false)) : ((viewType == ContentAdAdapter.TYPE_NATIVE_AD) ? new NativeAdViewHolder(this.context, LayoutInflater.from(parent.getContext()).inflate(R.layout.home_news_native_ad_view, parent, false)) : new PlaceholderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_home_gdt_place_item, parent, false))));
    }

    /**
     * position must lie between 0 and the current size inclusive, or ArrayList.add throws
     * IndexOutOfBoundsException. With 4 rows, position 4 appends the item and position 0 puts it
     * first. Unlike replaceAll and appendAll, this method does not forward the entry to
     * ExitRecommendManager.
     */
    public final void insertItem(final ContentAdHolder commonBaseIItem, final int position) {
        Intrinsics.checkParameterIsNotNull(commonBaseIItem, "commonBaseIItem");
        this.contentAdDatas.add(position, commonBaseIItem);
        this.notifyItemInserted(position);
    }

    /**
     * Both branches return the list size, so an empty list yields 0 rows.
     */
    @Override
    public int getItemCount() {
        return this.isEmpty() ? this.contentAdDatas.size() : this.contentAdDatas.size();
    }

    /**
     * The position field is checked before adType. An entry whose position field is 1 becomes a
     * native ad row even when its adType is AD. Any other entry is an AD row when adType equals
     * ContentAdType.AD and a feed row otherwise.
     */
    @Override
    public int getItemViewType(final int position) {
        final ContentAdHolder contentAdHolder = this.contentAdDatas.get(position);
        Intrinsics.checkExpressionValueIsNotNull(contentAdHolder, "contentAdDatas[position]");
        final ContentAdHolder contentAd = contentAdHolder;
        if (contentAd.position == 1) {
            return ContentAdAdapter.TYPE_NATIVE_AD;
        }
        return (contentAd.adType == ContentAdType.AD) ? ContentAdAdapter.TYPE_AD : ContentAdAdapter.TYPE_FEED;
    }

    /**
     * The view type is recomputed from the entry rather than read from the holder. The holder is
     * then cast to the class onCreateViewHolder made for that type, and a PlaceholderViewHolder
     * receives no binding.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewholder, final int position) {
        Intrinsics.checkParameterIsNotNull(viewholder, "viewholder");
        final int viewType = this.getItemViewType(position);
        // getItemViewType never yields EMPTY, so this early return only matters if that mapping
        // changes.
        if (viewType == ContentAdAdapter.TYPE_EMPTY) {
            return;
        }
        final Object value = this.contentAdDatas.get(position);
        Intrinsics.checkExpressionValueIsNotNull(value, "contentAdDatas[position]");
        final ContentAdHolder contentAd = (ContentAdHolder)value;
        // Feed rows receive their position and tracking id before bindData, because bindData
        // reports both through trackCategory at its end.
        if (viewType == ContentAdAdapter.TYPE_AD) {
            ((AdViewHolder)viewholder).bindData(contentAd);
        }
        else if (viewType == ContentAdAdapter.TYPE_FEED) {
            ((FeedViewHolder)viewholder).setPosition(this.listPosition);
            ((FeedViewHolder)viewholder).setTrackingId(this.channelName);
            ((FeedViewHolder)viewholder).bindData(contentAd);
        }
        else if (viewType == ContentAdAdapter.TYPE_NATIVE_AD) {
            ((NativeAdViewHolder)viewholder).bindData(contentAd);
        }
    }

    /**
     * Fires on every attach, so an ad row scrolled away and back is reported as shown again. Feed
     * rows and native rows are not reported here.
     */
    @Override
    public void onViewAttachedToWindow(final RecyclerView.ViewHolder holder) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        super.onViewAttachedToWindow(holder);
        if (holder instanceof AdViewHolder) {
            ContentFeedReporter.Companion.reportShow("tencent_content_feed", "tencent_content_feed", "openapp:YOUR_APP_ID:YOUR_PLACEMENT_ID");
        }
    }

    static {
        // TYPE_AD is final and set once. The other types are mutable static ints, and the last
        // assignment to each one in this block decides its value.
        TYPE_AD = 0;
        ContentAdAdapter.TYPE_FEED = 1;
        ContentAdAdapter.TYPE_EMPTY = 2;
        ContentAdAdapter.TYPE_NATIVE_AD = 3;
        // viewTypes is created before TYPE_PLACEHOLDER is set. This works because ViewTypes reads
        // the field on each call instead of storing it.
        viewTypes = new ViewTypes(null);
        ContentAdAdapter.TYPE_FEED = 1;
        ContentAdAdapter.TYPE_EMPTY = 2;
        ContentAdAdapter.TYPE_NATIVE_AD = 3;
        ContentAdAdapter.TYPE_PLACEHOLDER = 4;
    }

    /**
     * The context is kept for inflating rows and for the ExitRecommendManager lookup, and it is
     * passed to every holder that needs one for sizing images and loading them.
     */
    public ContentAdAdapter(final Context context) {
        super();
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
        this.contentAdDatas = new ArrayList<ContentAdHolder>();
        this.channelName = "";
    }

    /**
     * Renders NATIVE_AD rows, and each entry must be a HulkAdItem. The row holds two alternative
     * regions, a NativeAdContainer and a FrameLayout. Each bind that gets past the null check
     * shows one region and hides the other.
     */
    public static final class NativeAdViewHolder extends RecyclerView.ViewHolder {
        private final Context context;
        private NativeAdContainer adContainer;
        private FrameLayout bannerContainer;
        private NativeMediaView bannerMediaView;

        public final void bindData(final ContentAdHolder contentAdData) {
            Intrinsics.checkParameterIsNotNull(contentAdData, "contentAdData");
            // The cast throws ClassCastException for any other ContentAdHolder, so entries that
            // map to NATIVE_AD must be HulkAdItem instances.
            final HulkAdItem hulkAdItem = (HulkAdItem)contentAdData;
            final org.lorvaria.mediation.openapi.g ad = hulkAdItem.getAdData();
            // With no ad data the method returns before touching any view. Visibility and sizes
            // then stay as the previous bind on this recycled holder left them.
            if (ad == null) {
                return;
            }
            j viewBinder;
            // The boolean returned by l() decides which region is shown and which container the
            // view binder is built over.
            if (ad.l()) {
                NativeAdContainer nativeAdContainer = this.adContainer;
                if (nativeAdContainer != null) {
                    nativeAdContainer.setVisibility(View.VISIBLE);
                }
                FrameLayout frameLayout = this.bannerContainer;
                if (frameLayout != null) {
                    frameLayout.setVisibility(View.GONE);
                }
                // Worked example: if the screen is 1080 px wide and dp2px(16) returns 48, the
                // width is 1080 - 96 = 984 and the height is (int)(984 * 0.5) = 492.
                final int adImageWidth = UiUtils.getScreenWidth(this.context) - UiUtils.dp2px(this.context, 16.0f) * 2;
                final NativeMediaView bannerMediaView = this.bannerMediaView;
                ViewGroup.LayoutParams layoutParams;
                if (bannerMediaView != null) {
                    layoutParams = bannerMediaView.getLayoutParams();
                }
                else {
                    layoutParams = null;
                }
                // getLayoutParams hands back the view's own params object, so the width and height
                // are written into that object. setLayoutParams below re-applies it so the view is
                // laid out again at the new size.
                if (layoutParams != null) {
                    layoutParams.width = adImageWidth;
                }
                if (layoutParams != null) {
                    layoutParams.height = (int)(adImageWidth * 0.5);
                }
                final NativeMediaView bannerMediaView2 = this.bannerMediaView;
                if (bannerMediaView2 != null) {
                    bannerMediaView2.setLayoutParams(layoutParams);
                }
                // This binder is built over the NativeAdContainer and is given the video view id
                // and the ad choice id.
                final j.a adContainer = new j.a((ViewGroup)this.adContainer);
                viewBinder = adContainer.f(R.id.nativeHulkGroupAdVideo).e(R.id.ad_choice).a();
                Intrinsics.checkExpressionValueIsNotNull(viewBinder, "NativeViewBinder.Builder\u2026                 .build()");
            }
            else {
                // Banner case: the container region is hidden and the FrameLayout is shown.
                NativeAdContainer nativeAdContainer2 = this.adContainer;
                if (nativeAdContainer2 != null) {
                    nativeAdContainer2.setVisibility(View.GONE);
                }
                FrameLayout frameLayout2 = this.bannerContainer;
                if (frameLayout2 != null) {
                    frameLayout2.setVisibility(View.VISIBLE);
                }
                // Earlier children are removed so that a recycled holder does not keep a previous
                // banner's views inside the FrameLayout.
                final FrameLayout bannerContainer = this.bannerContainer;
                if (bannerContainer != null) {
                    bannerContainer.removeAllViews();
                }
                // The width is the same as in the first branch, but here the whole FrameLayout is
                // sized, at half as tall as it is wide.
                final int adImageWidth = UiUtils.getScreenWidth(this.context) - UiUtils.dp2px(this.context, 16.0f) * 2;
                final FrameLayout bannerContainer2 = this.bannerContainer;
                ViewGroup.LayoutParams layoutParams;
                if (bannerContainer2 != null) {
                    layoutParams = bannerContainer2.getLayoutParams();
                }
                else {
                    layoutParams = null;
                }
                if (layoutParams != null) {
                    layoutParams.width = adImageWidth;
                }
                if (layoutParams != null) {
                    layoutParams.height = (int)(adImageWidth * 0.5);
                }
                final FrameLayout bannerContainer3 = this.bannerContainer;
                if (bannerContainer3 != null) {
                    bannerContainer3.setLayoutParams(layoutParams);
                }
                // This binder is built over the FrameLayout with only the banner id, unlike the
                // first branch, which also passes the video id and the ad choice id.
                final j.a builder = new j.a((ViewGroup)this.bannerContainer);
                viewBinder = builder.e(R.id.nativeHulkGroupAdBanner).a();
                Intrinsics.checkExpressionValueIsNotNull(viewBinder, "NativeViewBinder.Builder\u2026                 .build()");
            }
            // Both calls run on every bind that reaches here. Each rebind therefore hands the ad
            // object the binder again, together with a new listener wrapping this HulkAdItem.
            ad.a(viewBinder);
            ad.a((AdInteractionListener)new NativeAdInteractionListener(hulkAdItem));
        }

        /**
         * findViewById returns null for an id missing from the inflated layout, which is why
         * bindData checks every cached view before using it.
         */
        public NativeAdViewHolder(final Context context, final View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(context, "context");
            if (itemView == null) {
                Intrinsics.throwNpe();
            }
            this.context = context;
            this.adContainer = (NativeAdContainer)itemView.findViewById(R.id.ad_root);
            this.bannerContainer = (FrameLayout)itemView.findViewById(R.id.ad_banner_cardview);
            this.bannerMediaView = (NativeMediaView)itemView.findViewById(R.id.banner_image);
        }

        /**
         * Routes ad callbacks back to the HulkAdItem it was created for and to click reporting.
         */
        static final class NativeAdInteractionListener implements AdInteractionListener
        {
            final HulkAdItem hulkAdItem;

            @Override
            public void onAdClosed() {
                throw new NotImplementedError(new StringBuilder().append("An operation is not implemented: ").append("not implemented").toString());
            }

            @Override
            public void onAdClicked() {
                // Nothing happens when the item has no ad. When it has one, the item's own
                // listener, if set, is notified first. The click is then tracked and reported with
                // the same three labels that onViewAttachedToWindow uses for shows.
                if (this.hulkAdItem.getAd() != null) {
                    if (this.hulkAdItem.listener != null) {
                        this.hulkAdItem.listener.onItemClicked((ContentAdHolder)this.hulkAdItem);
                    }
                    EventTracker.trackNameAndReport("gdt_item_click_ad");
                    ContentFeedReporter.Companion.reportClick("tencent_content_feed", "tencent_content_feed", "openapp:YOUR_APP_ID:YOUR_PLACEMENT_ID");
                }
            }

            @Override
            public void onAdImpressed() {
            }

            NativeAdInteractionListener(final HulkAdItem hulkAdItem) {
                this.hulkAdItem = hulkAdItem;
            }
        }
    }

    /**
     * Holds no state. It only exposes the placeholder type through the shared viewTypes instance.
     */
    public static final class ViewTypes
    {
        public final int getViewType() {
            return ContentAdAdapter.getPlaceholderViewType();
        }

        private ViewTypes() {
        }

        /**
         * The marker argument is ignored, and the static initializer calls this constructor with
         * null.
         */
        public ViewTypes(final DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Renders AD rows, and each entry must be a NativeMediaAdItem. The poster image and the
     * MediaView sit in the same card, and bindData shows one or the other.
     */
    public static final class AdViewHolder extends RecyclerView.ViewHolder {
        private final Context context;
        private LinearLayout rootLayout;
        private TextView adTitle;
        private ImageView adPoster;
        private MediaView mediaView;

        public final void bindData(final ContentAdHolder contentAdData) {
            Intrinsics.checkParameterIsNotNull(contentAdData, "contentAdData");
            // The cast throws ClassCastException if an AD-typed entry is some other
            // ContentAdHolder.
            final NativeMediaAdItem mediaAd = (NativeMediaAdItem)contentAdData;
            final TextView adTitle = this.adTitle;
            if (adTitle != null) {
                adTitle.setText((CharSequence)mediaAd.getTitle());
            }
            // Poster size example: with a 1080 px screen and dp2px(16) returning 48, the width is
            // 984 and the height is (int)(984 * 0.6) = 590, because the cast drops the 0.4. Both
            // values are written into the poster's own params object.
            final int adImageWidth = UiUtils.getScreenWidth(this.context) - UiUtils.dp2px(this.context, 16.0f) * 2;
            final ImageView adPoster = this.adPoster;
            ViewGroup.LayoutParams layoutParams;
            if (adPoster != null) {
                layoutParams = adPoster.getLayoutParams();
            }
            else {
                layoutParams = null;
            }
            if (layoutParams != null) {
                layoutParams.width = adImageWidth;
            }
            if (layoutParams != null) {
                layoutParams.height = (int)(adImageWidth * 0.6);
            }
            // CenterCrop runs before CornerTransformation, so the corners are cut from the already
            // cropped bitmap. The grey rounded drawable shows while the image loads and if it
            // fails, and DiskCacheStrategy.SOURCE caches the downloaded source data.
            Glide.with(this.context).load(mediaAd.getImageUrl()).transform(new BitmapTransformation[] { new CenterCrop(this.context), new CornerTransformation(this.context, ContentAdAdapter.viewTypes.getViewType()) }).placeholder(R.drawable.bg_with_corner_6_grey).error(R.drawable.bg_with_corner_6_grey).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(this.adPoster);
            // Visibility is reset to the poster case on each bind, because a recycled holder may
            // still be showing the MediaView from a previous video row.
            final MediaView mediaView = this.mediaView;
            if (mediaView != null) {
                mediaView.setVisibility(View.GONE);
            }
            final ImageView adPoster2 = this.adPoster;
            if (adPoster2 != null) {
                adPoster2.setVisibility(View.VISIBLE);
            }
            // The video path needs both flags to be true, and then the poster is hidden and the
            // MediaView shown. In that case app ads get a visible MediaView but are not bound to
            // it or played.
            if (mediaAd.isShowLabel() && mediaAd.isVideoLoaded()) {
                final ImageView adPoster3 = this.adPoster;
                if (adPoster3 != null) {
                    adPoster3.setVisibility(View.GONE);
                }
                final MediaView mediaView2 = this.mediaView;
                if (mediaView2 != null) {
                    mediaView2.setVisibility(View.VISIBLE);
                }
                if (!mediaAd.isAppAd()) {
                    mediaAd.bindMediaView(this.mediaView, true);
                    mediaAd.play();
                }
            }
            // Exposure is reported on every bind with the root view, so rebinding the same row
            // reports it again.
            mediaAd.onExposure((View)this.rootLayout);
            final LinearLayout rootLayout = this.rootLayout;
            if (rootLayout != null) {
                // The listener is replaced on every bind and captures this call's mediaAd. A click
                // on a recycled row therefore goes to the ad bound most recently, not to an
                // earlier one.
                rootLayout.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
                    @Override
                    public final void onClick(final View it) {
                        final NativeMediaAdItem clickedAd = mediaAd;
                        Intrinsics.checkExpressionValueIsNotNull(it, "it");
                        clickedAd.handleClick(it);
                        EventTracker.trackNameAndReport("gdt_item_click_ad");
                        ContentFeedReporter.Companion.reportClick("tencent_content_feed", "tencent_content_feed", "openapp:YOUR_APP_ID:YOUR_PLACEMENT_ID");
                    }
                });
            }
        }

        /**
         * Caches the four child views once. Any of them may be null if its id is absent, hence the
         * null checks in bindData.
         */
        public AdViewHolder(final Context context, final View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(context, "context");
            if (itemView == null) {
                Intrinsics.throwNpe();
            }
            this.context = context;
            this.rootLayout = (LinearLayout)itemView.findViewById(R.id.rl_ad_root);
            this.adTitle = (TextView)itemView.findViewById(R.id.tv_gdt_ad_title);
            this.adPoster = (ImageView)itemView.findViewById(R.id.iv_gdt_ad_poster);
            this.mediaView = (MediaView)itemView.findViewById(R.id.gdt_media_view);
        }
    }

    /**
     * Bare holder for every type that onCreateViewHolder does not map to a richer layout.
     * onBindViewHolder binds nothing into it.
     */
    public static final class PlaceholderViewHolder extends RecyclerView.ViewHolder {
        public PlaceholderViewHolder(final View itemView) {
            super(itemView);
            if (itemView == null) {
                Intrinsics.throwNpe();
            }
        }
    }

    /**
     * Renders FEED rows, and each entry must be a ContentAdItem. The row has three alternative
     * sections: single-image, three-image and big-image. Each section has its own title,
     * description and comment-count views, numbered 1, 2 and 3 in that order.
     */
    public static final class FeedViewHolder extends RecyclerView.ViewHolder {
        private final Context context;
        /**
         * Copied from the adapter's listPosition before each bind. It is reported by trackCategory
         * at bind time and read again through getListPosition when the row is clicked.
         */
        private int position;
        /**
         * Starts empty and is set from the adapter's channelName before each bind. The setter
         * rejects null.
         */
        private String trackingId;
        private RelativeLayout rootLayout;
        private RelativeLayout iconLayout;
        private ImageView showIcon;
        private ImageView playIcon;
        private TextView gdtTitle1;
        private TextView gdtTitle2;
        private TextView gdtTitle3;
        private TextView gdtDesc1;
        private TextView gdtDesc2;
        private TextView gdtDesc3;
        private ImageView poster1;
        private ImageView poster2;
        private ImageView poster3;
        private TextView comment1;
        private TextView comment2;
        private TextView comment3;
        private ImageView bigPoster;
        private RelativeLayout singlePosterLayout;
        private RelativeLayout twoPosterLayout;
        private RelativeLayout bigPosterLayout;

        public final int getListPosition() {
            return this.position;
        }

        public final void setPosition(final int position) {
            this.position = position;
        }

        public final void setTrackingId(final String trackingId) {
            Intrinsics.checkParameterIsNotNull(trackingId, "<set-?>");
            this.trackingId = trackingId;
        }

        public final String getTrackingId() {
            return this.trackingId;
        }

        /**
         * Blanks all six title and description views, so text from a previous bind in another
         * section cannot stay in a view that this bind does not write.
         */
        private final void clearTitles() {
            final TextView gdtTitle1 = this.gdtTitle1;
            if (gdtTitle1 != null) {
                gdtTitle1.setText((CharSequence)"");
            }
            final TextView gdtTitle2 = this.gdtTitle2;
            if (gdtTitle2 != null) {
                gdtTitle2.setText((CharSequence)"");
            }
            final TextView gdtTitle3 = this.gdtTitle3;
            if (gdtTitle3 != null) {
                gdtTitle3.setText((CharSequence)"");
            }
            final TextView gdtDesc1 = this.gdtDesc1;
            if (gdtDesc1 != null) {
                gdtDesc1.setText((CharSequence)"");
            }
            final TextView gdtDesc2 = this.gdtDesc2;
            if (gdtDesc2 != null) {
                gdtDesc2.setText((CharSequence)"");
            }
            final TextView gdtDesc3 = this.gdtDesc3;
            if (gdtDesc3 != null) {
                gdtDesc3.setText((CharSequence)"");
            }
        }

        /**
         * Section choice: isBigPic is checked first. Otherwise, three or more images select the
         * three-image section and fewer select the single-image one. For example, a non-big item
         * with 2 images uses the single-image section and shows images[0] as its icon. With 5
         * images it uses the three-image section, shows images 0 to 2 and ignores the rest.
         */
        public final void bindData(final ContentAdHolder contentAdData) {
            Intrinsics.checkParameterIsNotNull(contentAdData, "contentAdData");
            // This must run before the branches, since each branch writes only its own section's
            // title and description.
            this.clearTitles();
            final ContentAdItem item = (ContentAdItem)contentAdData;
            // Big-image section: the other two sections and the icon are hidden. comment1 is
            // hidden explicitly because showCount here only touches comment3.
            if (item.isBigPic()) {
                final RelativeLayout singlePosterLayout = this.singlePosterLayout;
                if (singlePosterLayout != null) {
                    singlePosterLayout.setVisibility(View.GONE);
                }
                final RelativeLayout twoPosterLayout = this.twoPosterLayout;
                if (twoPosterLayout != null) {
                    twoPosterLayout.setVisibility(View.GONE);
                }
                final RelativeLayout bigPosterLayout = this.bigPosterLayout;
                if (bigPosterLayout != null) {
                    bigPosterLayout.setVisibility(View.VISIBLE);
                }
                final RelativeLayout iconLayout = this.iconLayout;
                if (iconLayout != null) {
                    iconLayout.setVisibility(View.GONE);
                }
                final TextView comment1 = this.comment1;
                if (comment1 != null) {
                    comment1.setVisibility(View.GONE);
                }
                final TextView gdtTitle3 = this.gdtTitle3;
                if (gdtTitle3 != null) {
                    gdtTitle3.setText((CharSequence)item.getTitle());
                }
                final TextView gdtDesc3 = this.gdtDesc3;
                if (gdtDesc3 != null) {
                    gdtDesc3.setText((CharSequence)item.getSource());
                }
                // The big poster appears only when at least one image exists. Otherwise it is
                // hidden and the section shows only text and the count.
                if (!((Collection)item.getImages()).isEmpty()) {
                    final ImageView bigPoster = this.bigPoster;
                    if (bigPoster != null) {
                        bigPoster.setVisibility(View.VISIBLE);
                    }
                    // Same sizing as AdViewHolder, so a 984 px width gives a height of 590 px at
                    // ratio 0.6.
                    final int adImageWidth = UiUtils.getScreenWidth(this.context) - UiUtils.dp2px(this.context, 16.0f) * 2;
                    final ImageView bigPoster2 = this.bigPoster;
                    ViewGroup.LayoutParams layoutParams;
                    if (bigPoster2 != null) {
                        layoutParams = bigPoster2.getLayoutParams();
                    }
                    else {
                        layoutParams = null;
                    }
                    if (layoutParams != null) {
                        layoutParams.width = adImageWidth;
                    }
                    if (layoutParams != null) {
                        layoutParams.height = (int)(adImageWidth * 0.6);
                    }
                    final ImageView bigPoster3 = this.bigPoster;
                    if (bigPoster3 != null) {
                        bigPoster3.setLayoutParams(layoutParams);
                    }
                    // Only the first image is loaded, even when the item has more.
                    Glide.with(this.context).load(item.getImages().get(0)).placeholder(R.drawable.bg_with_corner_6_grey).error(R.drawable.bg_with_corner_6_grey).diskCacheStrategy(DiskCacheStrategy.SOURCE).transform(new BitmapTransformation[] { new CenterCrop(this.context), new CornerTransformation(this.context, ContentAdAdapter.viewTypes.getViewType()) }).into(this.bigPoster);
                }
                else {
                    final ImageView bigPoster4 = this.bigPoster;
                    if (bigPoster4 != null) {
                        bigPoster4.setVisibility(View.GONE);
                    }
                }
                this.showCount(item.getCommentNum(), this.comment3);
            }
            else {
                final RelativeLayout bigPosterLayout2 = this.bigPosterLayout;
                if (bigPosterLayout2 != null) {
                    bigPosterLayout2.setVisibility(View.GONE);
                }
                // Requires at least three images because get(0), get(1) and get(2) follow. An item
                // with exactly 2 images therefore takes the single-image section.
                if (item.getImages().size() >= 3) {
                    final TextView gdtTitle4 = this.gdtTitle2;
                    if (gdtTitle4 != null) {
                        gdtTitle4.setText((CharSequence)item.getTitle());
                    }
                    final TextView gdtDesc4 = this.gdtDesc2;
                    if (gdtDesc4 != null) {
                        gdtDesc4.setText((CharSequence)item.getSource());
                    }
                    final RelativeLayout singlePosterLayout2 = this.singlePosterLayout;
                    if (singlePosterLayout2 != null) {
                        singlePosterLayout2.setVisibility(View.GONE);
                    }
                    final RelativeLayout twoPosterLayout2 = this.twoPosterLayout;
                    if (twoPosterLayout2 != null) {
                        twoPosterLayout2.setVisibility(View.VISIBLE);
                    }
                    final RelativeLayout iconLayout2 = this.iconLayout;
                    if (iconLayout2 != null) {
                        iconLayout2.setVisibility(View.GONE);
                    }
                    final TextView comment2 = this.comment1;
                    if (comment2 != null) {
                        comment2.setVisibility(View.GONE);
                    }
                    // The three posters get different corner settings: LEFT for the first, the
                    // default for the middle and RIGHT for the third.
                    Glide.with(this.context).load(item.getImages().get(0)).placeholder(R.drawable.bg_with_corner_6_grey).error(R.drawable.bg_with_corner_6_grey).diskCacheStrategy(DiskCacheStrategy.SOURCE).transform(new BitmapTransformation[] { new CenterCrop(this.context), new CornerTransformation(this.context, ContentAdAdapter.viewTypes.getViewType(), CornerTransformation.CornerType.LEFT) }).into(this.poster1);
                    Glide.with(this.context).load(item.getImages().get(1)).placeholder(R.drawable.bg_with_corner_6_grey).error(R.drawable.bg_with_corner_6_grey).diskCacheStrategy(DiskCacheStrategy.SOURCE).transform(new BitmapTransformation[] { new CenterCrop(this.context), new CornerTransformation(this.context, ContentAdAdapter.viewTypes.getViewType()) }).into(this.poster2);
                    Glide.with(this.context).load(item.getImages().get(2)).placeholder(R.drawable.bg_with_corner_6_grey).error(R.drawable.bg_with_corner_6_grey).diskCacheStrategy(DiskCacheStrategy.SOURCE).transform(new BitmapTransformation[] { new CenterCrop(this.context), new CornerTransformation(this.context, ContentAdAdapter.viewTypes.getViewType(), CornerTransformation.CornerType.RIGHT) }).into(this.poster3);
                    this.showCount(item.getCommentNum(), this.comment2);
                }
                else {
                    // Single-image section, used for any item with fewer than three images,
                    // including none.
                    final TextView gdtTitle5 = this.gdtTitle1;
                    if (gdtTitle5 != null) {
                        gdtTitle5.setText((CharSequence)item.getTitle());
                    }
                    final TextView gdtDesc5 = this.gdtDesc1;
                    if (gdtDesc5 != null) {
                        gdtDesc5.setText((CharSequence)item.getSource());
                    }
                    final RelativeLayout singlePosterLayout3 = this.singlePosterLayout;
                    if (singlePosterLayout3 != null) {
                        singlePosterLayout3.setVisibility(View.VISIBLE);
                    }
                    final RelativeLayout twoPosterLayout3 = this.twoPosterLayout;
                    if (twoPosterLayout3 != null) {
                        twoPosterLayout3.setVisibility(View.GONE);
                    }
                    // With an empty image list the icon area is hidden and no load starts.
                    // Otherwise images[0] is loaded into it.
                    if (!((Collection)item.getImages()).isEmpty()) {
                        final RelativeLayout iconLayout3 = this.iconLayout;
                        if (iconLayout3 != null) {
                            iconLayout3.setVisibility(View.VISIBLE);
                        }
                        Glide.with(this.context).load(item.getImages().get(0)).placeholder(R.drawable.bg_with_corner_6_grey).error(R.drawable.bg_with_corner_6_grey).diskCacheStrategy(DiskCacheStrategy.SOURCE).transform(new BitmapTransformation[] { new CenterCrop(this.context), new CornerTransformation(this.context, ContentAdAdapter.viewTypes.getViewType()) }).into(this.showIcon);
                    }
                    else {
                        final RelativeLayout iconLayout4 = this.iconLayout;
                        if (iconLayout4 != null) {
                            iconLayout4.setVisibility(View.GONE);
                        }
                    }
                    // The play icon is set only here. It shows for VIDEO content and is hidden for
                    // every other content type.
                    if (item.getContentType() == ContentType.VIDEO) {
                        final ImageView playIcon = this.playIcon;
                        if (playIcon != null) {
                            playIcon.setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        final ImageView playIcon2 = this.playIcon;
                        if (playIcon2 != null) {
                            playIcon2.setVisibility(View.GONE);
                        }
                    }
                    this.showCount(item.getCommentNum(), this.comment1);
                }
            }
            // Runs for every section on every bind, passing the root view.
            item.onExpose((View)this.rootLayout);
            final RelativeLayout rootLayout = this.rootLayout;
            if (rootLayout != null) {
                // The listener is replaced on each bind and captures this bind's item. Position
                // and tracking id are read from the holder at click time, so they reflect the most
                // recent bind.
                rootLayout.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
                    @Override
                    public final void onClick(final View it) {
                        final ContentAdItem clickedItem = item;
                        Intrinsics.checkExpressionValueIsNotNull(it, "it");
                        clickedItem.handleClick(it);
                        // Each click also calls loadAd on the interstitial manager, which is
                        // looked up with the holder's context.
                        JuheInterstitialManager.getInstance(FeedViewHolder.this.getContext()).loadAd(20, null, false);
                        EventTracker.trackNameAndReport("gdt_item_click_news", FeedViewHolder.this.getListPosition(), FeedViewHolder.this.getTrackingId());
                    }
                });
            }
            // Reports on every bind using the values onBindViewHolder set just before, so a row
            // rebound while scrolling reports again.
            EventTracker.trackCategory("news_center_list", this.position, this.trackingId);
        }

        /**
         * Shows the number only when it is positive: a count of 12 displays "12", while 0 or any
         * negative value hides the view. A null view is skipped in both cases.
         */
        private final void showCount(final int count, final TextView textView) {
            if (count > 0) {
                if (textView != null) {
                    textView.setVisibility(View.VISIBLE);
                }
                if (textView != null) {
                    textView.setText((CharSequence)String.valueOf(count));
                }
            }
            else if (textView != null) {
                textView.setVisibility(View.GONE);
            }
        }

        public final Context getContext() {
            return this.context;
        }

        /**
         * Caches every child view once. Each one may be null if the layout lacks its id, which is
         * why every use checks for null.
         */
        public FeedViewHolder(final Context context, final View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(context, "context");
            if (itemView == null) {
                Intrinsics.throwNpe();
            }
            this.context = context;
            this.trackingId = "";
            this.rootLayout = (RelativeLayout)itemView.findViewById(R.id.rl_root);
            this.iconLayout = (RelativeLayout)itemView.findViewById(R.id.iv_gdt_icon);
            this.showIcon = (ImageView)itemView.findViewById(R.id.iv_show_icon);
            this.playIcon = (ImageView)itemView.findViewById(R.id.iv_play_icon);
            this.gdtTitle1 = (TextView)itemView.findViewById(R.id.tv_gdt_title1);
            this.gdtTitle2 = (TextView)itemView.findViewById(R.id.tv_gdt_title2);
            this.gdtTitle3 = (TextView)itemView.findViewById(R.id.tv_gdt_title3);
            this.gdtDesc1 = (TextView)itemView.findViewById(R.id.tv_gdt_desc1);
            this.gdtDesc2 = (TextView)itemView.findViewById(R.id.tv_gdt_desc2);
            this.gdtDesc3 = (TextView)itemView.findViewById(R.id.tv_gdt_desc3);
            this.poster1 = (ImageView)itemView.findViewById(R.id.iv_poster1);
            this.poster2 = (ImageView)itemView.findViewById(R.id.iv_poster2);
            this.poster3 = (ImageView)itemView.findViewById(R.id.iv_poster3);
            this.comment1 = (TextView)itemView.findViewById(R.id.tv_gdt_comment1);
            this.comment2 = (TextView)itemView.findViewById(R.id.tv_gdt_comment2);
            this.comment3 = (TextView)itemView.findViewById(R.id.tv_gdt_comment3);
            this.bigPoster = (ImageView)itemView.findViewById(R.id.iv_big_poster);
            this.singlePosterLayout = (RelativeLayout)itemView.findViewById(R.id.rl_1);
            this.twoPosterLayout = (RelativeLayout)itemView.findViewById(R.id.rl_2);
            this.bigPosterLayout = (RelativeLayout)itemView.findViewById(R.id.rl_3);
        }
    }
}
