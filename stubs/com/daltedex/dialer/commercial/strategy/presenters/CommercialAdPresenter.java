package com.daltedex.dialer.commercial.strategy.presenters;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.daltedex.ads.platform.AD;
import com.daltedex.dialer.commercial.strategy.interfaces.IAdView;
import com.daltedex.dialer.commercial.strategy.interfaces.IRwardAdListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad layer (the ad service is not rebuilt). It serves placeholder ads built from
 * the app's own resources (drawable ad_placeholder), delivers them to IAdView.renderAd on the main
 * thread, and plays a reward video by reporting show, completion and close on the main thread.
 * Exposures and clicks are written to the log under the tag "AdStandIn".
 */
public class CommercialAdPresenter {

    private static final String TAG = "AdStandIn";
    private static boolean sFill = true;

    private final Context mContext;
    private final int mTu;
    private final IAdView mAdView;
    private final int mCount;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDestroyed;

    public CommercialAdPresenter(Context context, int tu, IAdView adView, int count) {
        mContext = context;
        mTu = tu;
        mAdView = adView;
        mCount = count;
    }

    /** Whether fetches find ads (true) or come back empty, as when the platforms have none. */
    public static void setFill(boolean fill) {
        sFill = fill;
    }

    public void fetchIfNeeded() {
        final List<AD> ads = new ArrayList<>();
        for (int i = 0; sFill && i < mCount; i++) {
            ads.add(placeholder(i));
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed) {
                    mAdView.renderAd(ads);
                }
            }
        });
    }

    private AD placeholder(int index) {
        String imageUrl = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + mContext.getPackageName()
                + "/drawable/ad_placeholder";
        return new AD(new PlaceholderAd(), 0, imageUrl, "Ad " + mTu + "-" + index, "Placeholder ad");
    }

    public void onNativeExposed(View view, AD ad) {
        Log.i(TAG, "exposed tu=" + mTu + " " + ad.getTitle());
    }

    public void onNativeClicked(View view, AD ad) {
        Log.i(TAG, "clicked tu=" + mTu + " " + ad.getTitle());
    }

    public void showVideoAd(View view, AD ad) {
        Log.i(TAG, "video tu=" + mTu + " " + ad.getTitle());
    }

    /** Plays the reward video: show, completion and close, each later on the main thread. */
    public void showRewardAd(Activity activity, AD ad, final IRwardAdListener listener) {
        Log.i(TAG, "reward video tu=" + mTu + " " + ad.getTitle());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
                listener.onVideoComplete();
                listener.onAdClose();
            }
        });
    }

    public void onDestroy() {
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
    }

    /** The raw placeholder behind an AD: a feed ad whose view is the placeholder image, and a reward video. */
    private class PlaceholderAd implements TTFeedAd, TTRewardVideoAd {
        @Override
        public View getAdView() {
            ImageView view = new ImageView(mContext);
            view.setImageResource(mContext.getResources().getIdentifier("ad_placeholder", "drawable",
                    mContext.getPackageName()));
            return view;
        }
    }
}
