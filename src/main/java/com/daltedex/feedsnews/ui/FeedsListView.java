/*
 * Shows a vertical list of news and ad entries. startRefresh builds a RequestItem from the view's
 * settings, fetches through NewsAndAdFetchManager and, on the main thread, replaces mItems and
 * redraws; the listener hears of scrolls, taps and each refresh's counts. The force-show methods
 * and getters read the same mItems, and open sends a tapped entry to the in-app web page.
 */
package com.daltedex.feedsnews.ui;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.base.tplog.TLog;
import com.daltedex.feedsad.item.AdItem;
import com.daltedex.feedsad.item.DavinciItem;
import com.daltedex.feedsnews.R;
import com.daltedex.feedsnews.base.RequestItem;
import com.daltedex.feedsnews.base.RequestItemBuilder;
import com.daltedex.feedsnews.bean.QueryFeedsBonus;
import com.daltedex.feedsnews.item.FeedsItem;
import com.daltedex.feedsnews.landingpage.LandingPageHelper;
import com.daltedex.feedsnews.sdk.NewsAndAdFetchManager;
import com.daltedex.smartdialer.thread.SendUrlThreadExecutor;
import com.daltedex.smartdialer.utils.IntentUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * A news list: each refresh loads a page of news and ads (NewsAndAdFetchManager) and shows it; a
 * tapped entry opens in the in-app browser. A refresh that brings nothing keeps the shown entries.
 */
public class FeedsListView extends RecyclerView {

    private static final String TAG = "FeedsListView";
    /** The mode a refresh reports: the whole list replaced. */
    public static final String MODE_REFRESH = "2";

    /**
     * Calls are skipped while no listener is set, and taps then open directly.
     */
    public interface onFeedsListViewListener {
        void getFirstVisibleItemIndex(int firstVisibleItemIndex);

        /**
         * count is news entries only and adCount the ads of the same page; a failed refresh
         * reports 0 and 0.
         */
        void onRefreshComplete(int count, String mode, int adCount);

        /** Returns whether the tapped entry should open. */
        boolean onFeedsItemClick(int position, FeedsItem feedsItem);

        void onRedpacketClick(int position, QueryFeedsBonus bonus);

        void onRecycleViewScrollStateChanged(int newState);
    }

    private final Activity mActivity;
    private final int mTu;
    private final int mFirstAdPosition;
    /**
     * Made once per view, so every refresh of this list sends the same session.
     */
    private final String mS = UUID.randomUUID().toString();
    /**
     * The entries the adapter shows, changed only on the main thread when a refresh succeeds.
     */
    private final List<FeedsItem> mItems = new ArrayList<>();
    private final NewsAndAdFetchManager mFetchManager = new NewsAndAdFetchManager();
    private onFeedsListViewListener mListener;
    private String mFrom;
    private int mFtu;
    private String mFch;
    private String mContentSource = "touchpal";
    /**
     * The running refresh, kept so a new one can cancel it.
     */
    private Subscription mRefresh;

    /** tu is the slot of the list's ads; the first ad goes before the news at firstAdPosition. */
    public FeedsListView(Activity activity, int tu, int firstAdPosition) {
        super(activity);
        mActivity = activity;
        mTu = tu;
        mFirstAdPosition = firstAdPosition;
        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        setLayoutManager(layoutManager);
        setAdapter(new FeedsAdapter());
        // Room for the lock screen's clock panel above the first entry; scrolled entries pass under it.
        setPadding(0, getResources().getDimensionPixelSize(R.dimen.lockscreen_header_height), 0, 0);
        setClipToPadding(false);
        // Forwards the scroll state and, on every scroll step, the first visible position.
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (mListener != null) {
                    mListener.onRecycleViewScrollStateChanged(newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (mListener != null) {
                    mListener.getFirstVisibleItemIndex(layoutManager.findFirstVisibleItemPosition());
                }
            }
        });
    }

    public void setOnFeedsListViewStateChangeListener(onFeedsListViewListener listener) {
        mListener = listener;
    }

    public void setFrom(String from) {
        mFrom = from;
    }

    public void setFtu(int ftu) {
        mFtu = ftu;
    }

    public int getFtu() {
        return mFtu;
    }

    public void setFch(String fch) {
        mFch = fch;
    }

    /** "touchpal" or "baidu". */
    public void setContentSource(String contentSource) {
        mContentSource = contentSource;
    }

    /** The list's session, sent with each request. */
    public String getS() {
        return mS;
    }

    public void startRefresh() {
        // Cancelling the earlier request first stops an older page from arriving after, and
        // replacing, a newer one.
        if (mRefresh != null) {
            mRefresh.unsubscribe();
        }
        // contentSource and s are set on the built item because the builder has no setters for
        // them.
        RequestItem request = new RequestItemBuilder().setTu(mTu).setFtu(mFtu).setMode(MODE_REFRESH)
                .setFrom(mFrom).setFch(mFch).createRequestItem();
        request.contentSource = mContentSource;
        request.s = mS;
        mRefresh = mFetchManager.fetch(request, mFirstAdPosition)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<FeedsItem>>() {
                    @Override
                    public void call(List<FeedsItem> items) {
                        int adCount = 0;
                        for (FeedsItem item : items) {
                            adCount += item.isAd() ? 1 : 0;
                        }
                        // An empty page leaves the shown entries in place, yet the listener still
                        // hears a refresh, with count 0.
                        if (!items.isEmpty()) {
                            mItems.clear();
                            mItems.addAll(items);
                            getAdapter().notifyDataSetChanged();
                        }
                        // With 10 news and 2 ads, items holds 12 entries and the listener gets
                        // count 10 and adCount 2.
                        onRefreshComplete(items.size() - adCount, adCount);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // The message has a placeholder, so TLog formats the throwable into it
                        // rather than appending it.
                        TLog.w(TAG, "refresh failed: %s", e);
                        // The list keeps what it showed; only the counts tell of the failure.
                        onRefreshComplete(0, 0);
                    }
                });
    }

    private void onRefreshComplete(int count, int adCount) {
        if (mListener != null) {
            mListener.onRefreshComplete(count, MODE_REFRESH, adCount);
        }
    }

    /** Scrolls to the first ad and returns true, or returns false when the list has none. */
    public boolean forceShowFirstAd(boolean showVideo, int strategy, LandingPageHelper.RedPacketCallback callback) {
        // Searches mItems from index 0; scrollToPosition only makes sure that entry is on screen.
        int index = indexOfFirstAd(0);
        if (index >= 0) {
            scrollToPosition(index);
        }
        return index >= 0;
    }

    /** As forceShowFirstAd, for the first ad from the first visible entry on. */
    public boolean forceVisibleShowFirstAd(boolean showVideo, int strategy, LandingPageHelper.RedPacketCallback callback) {
        // findFirstVisibleItemPosition gives -1 when nothing is laid out, so the start is clamped
        // to 0.
        int index = indexOfFirstAd(Math.max(0, firstVisible()));
        if (index >= 0) {
            scrollToPosition(index);
        }
        return index >= 0;
    }

    public AdItem getFirstAdItem() {
        int index = indexOfFirstAd(0);
        return index < 0 ? null : mItems.get(index).ad;
    }

    public FeedsItem getVisibleFirstItem() {
        int index = firstVisible();
        // firstVisible can be -1 or lie beyond mItems, so both ends are checked before reading.
        return index < 0 || index >= mItems.size() ? null : mItems.get(index);
    }

    public FeedsItem getFirstFeedsItem() {
        return mItems.isEmpty() ? null : mItems.get(0);
    }

    private int firstVisible() {
        return ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
    }

    /**
     * Linear scan from the given index; returns -1 when no ad lies at or after it, which callers
     * test with index >= 0.
     */
    private int indexOfFirstAd(int from) {
        for (int i = from; i < mItems.size(); i++) {
            if (mItems.get(i).isAd()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Ads open their landing url and send the click monitor URLs; any other entry opens its own
     * url.
     */
    private void open(FeedsItem item) {
        if (item.ad instanceof DavinciItem) {
            DavinciItem ad = (DavinciItem) item.ad;
            mActivity.startActivity(IntentUtil.viewLinkInOurWebPage(ad.mUrl, "", false, true, false));
            SendUrlThreadExecutor.sendUrl(ad.mClkMonitorUrls, true);
        } else {
            mActivity.startActivity(IntentUtil.viewLinkInOurWebPage(item.url, "", false, true, false));
        }
    }

    /**
     * One layout serves news and ads, so each bind sets every view, the image's visibility
     * included, to undo what a recycled holder showed before.
     */
    private class FeedsAdapter extends Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // ViewHolder is abstract, hence the empty anonymous subclass.
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.feeds_news_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            final FeedsItem item = mItems.get(position);
            View view = holder.itemView;
            ImageView image = (ImageView) view.findViewById(R.id.feeds_item_image);
            TextView title = (TextView) view.findViewById(R.id.feeds_item_title);
            TextView source = (TextView) view.findViewById(R.id.feeds_item_source);
            if (item.ad instanceof DavinciItem) {
                DavinciItem ad = (DavinciItem) item.ad;
                image.setVisibility(View.VISIBLE);
                Glide.with(mActivity).load(ad.mImageUrlList.get(0)).into(image);
                title.setText(ad.mTitle);
                source.setText(R.string.feeds_item_ad);
                // Impression URLs are sent on each bind, so an ad bound again, as after scrolling
                // back or a refresh, is reported again.
                SendUrlThreadExecutor.sendUrl(ad.mEdMonitorUrls, true);
            } else {
                image.setVisibility(View.GONE);
                title.setText(item.title);
                source.setText(item.source);
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current adapter position is reported, not the bound one; -1 means the
                    // holder has left the adapter and the tap is ignored.
                    int position = holder.getAdapterPosition();
                    // Without a listener every tap opens; with one, only when it returns true.
                    if (position >= 0 && (mListener == null || mListener.onFeedsItemClick(position, item))) {
                        open(item);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }
}
