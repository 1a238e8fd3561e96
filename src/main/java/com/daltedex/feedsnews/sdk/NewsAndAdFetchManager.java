/*
 * Requests a news page and the slot's ads together, waits for both through Observable.zip and
 * merges them into one FeedsItem list, subscribed on the I/O scheduler. An error from either
 * request fails the whole fetch.
 */
package com.daltedex.feedsnews.sdk;

import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.feedsad.http.AdSingleFetchManager;
import com.daltedex.feedsad.item.AdRequestItemBuilder;
import com.daltedex.feedsad.item.DavinciItem;
import com.daltedex.feedsnews.base.RequestItem;
import com.daltedex.feedsnews.item.FeedsItem;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;
import rx.functions.Func2;

/**
 * Fetches one page of news from the feeds backend together with the ads of the request's slot,
 * and mixes them: the first ad before the news at firstAdPosition, then one every AD_INTERVAL news.
 */
public class NewsAndAdFetchManager {

    static final int AD_INTERVAL = 5;
    /**
     * Ads asked for each page; any left over once the news runs out are dropped.
     */
    private static final int AD_COUNT = 2;

    interface NewsService {
        @GET("feeds/news")
        Observable<BaseResponse<List<FeedsItem>>> fetchNews(@Query("tu") int tu, @Query("ftu") int ftu,
                @Query("mode") String mode, @Query("from") String from, @Query("fch") String fch,
                @Query("source") String source, @Query("s") String s);
    }

    public Observable<List<FeedsItem>> fetch(RequestItem item, final int firstAdPosition) {
        AdRequestItemBuilder.AdRequestItem adRequest = new AdRequestItemBuilder().tu(item.tu).adn(AD_COUNT)
                .at("IMG").adclass("EMBEDDED").rt("JSON").build();
        return Observable.zip(NetHandler.createService(NewsService.class).fetchNews(item.tu, item.ftu, item.mode,
                item.from, item.fch, item.contentSource, item.s),
                AdSingleFetchManager.getIns().getDavinciADObservable(adRequest),
                new Func2<BaseResponse<List<FeedsItem>>, ArrayList<DavinciItem>, List<FeedsItem>>() {
                    @Override
                    public List<FeedsItem> call(BaseResponse<List<FeedsItem>> news, ArrayList<DavinciItem> ads) {
                        List<FeedsItem> items = new ArrayList<>();
                        Iterator<DavinciItem> ad = ads.iterator();
                        // A null result counts as no news, giving an empty list even when ads
                        // arrived.
                        List<FeedsItem> newsItems = news.result == null ? new ArrayList<FeedsItem>() : news.result;
                        // An ad goes before news i when i is firstAdPosition plus a multiple of
                        // AD_INTERVAL and an ad remains. With firstAdPosition 2, ten news and two
                        // ads, the ads land at indices 2 and 8 of twelve entries; with fewer than
                        // three news none is placed.
                        for (int i = 0; i < newsItems.size(); i++) {
                            if (i >= firstAdPosition && (i - firstAdPosition) % AD_INTERVAL == 0 && ad.hasNext()) {
                                items.add(FeedsItem.ofAd(ad.next()));
                            }
                            items.add(newsItems.get(i));
                        }
                        return items;
                    }
                }).subscribeOn(BackgroundExecutor.io());
    }
}
