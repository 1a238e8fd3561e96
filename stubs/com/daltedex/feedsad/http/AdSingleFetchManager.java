package com.daltedex.feedsad.http;

import android.content.ContentResolver;
import android.content.Context;
import android.util.Log;

import com.daltedex.feedsad.item.AdRequestItemBuilder;
import com.daltedex.feedsad.item.DavinciItem;
import com.daltedex.smartdialer.TPApplication;
import com.flash.matrix_wallpaper.R;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Stand-in for the feed-ad SDK's fetcher (the ad service is not rebuilt). It answers a request
 * with adn placeholder image ads built from the app's own resources (drawable ad_placeholder),
 * whose landing page and tracking URLs point at the backend replacement. Setting fill to false
 * makes the answers empty, as when the ad service has no ads. Fetches are logged under "AdStandIn".
 */
public class AdSingleFetchManager {

    private static final String TAG = "AdStandIn";
    private static final AdSingleFetchManager sIns = new AdSingleFetchManager();
    private static boolean sFill = true;

    public static AdSingleFetchManager getIns() {
        return sIns;
    }

    public static void setFill(boolean fill) {
        sFill = fill;
    }

    public Observable<ArrayList<DavinciItem>> getDavinciADObservable(final AdRequestItemBuilder.AdRequestItem request) {
        return Observable.fromCallable(new Callable<ArrayList<DavinciItem>>() {
            @Override
            public ArrayList<DavinciItem> call() {
                Context context = TPApplication.getAppContext();
                String server = context.getString(R.string.server_base_url);
                ArrayList<DavinciItem> ads = new ArrayList<>();
                for (int i = 0; sFill && i < request.adn; i++) {
                    DavinciItem ad = new DavinciItem();
                    String id = "tu=" + request.tu + "&ad=" + i;
                    ad.mTitle = "Ad " + request.tu + "-" + i;
                    ad.mImageUrlList.add(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName()
                            + "/drawable/ad_placeholder");
                    ad.mUrl = server + "feeds/page?place=ad&" + id;
                    ad.mEdMonitorUrls.add(server + "feeds/ad/track?event=ed&" + id);
                    ad.mClkMonitorUrls.add(server + "feeds/ad/track?event=clk&" + id);
                    ads.add(ad);
                }
                Log.i(TAG, "fetched tu=" + request.tu + " " + ads.size() + " ads");
                return ads;
            }
        });
    }
}
