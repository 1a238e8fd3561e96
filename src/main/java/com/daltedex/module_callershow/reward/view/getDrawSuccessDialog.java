/*
 * Shows one draw outcome in the shared dialog frame: fragments won with the new total, a miss, or
 * no draws left. It can also show one ad below the text. bindAd inflates the ad view, loads its
 * image with Glide, reports exposure to the IAdEvent listener at once, and routes taps by ad type.
 * The button only dismisses the dialog.
 */
package com.daltedex.module_callershow.reward.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.ads.platform.AD;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.home.discovery.detail.IAdEvent;

import java.text.DecimalFormat;

/**
 * A draw's result: the fragments won and the new total, or a miss, or no draws left; with room
 * for one ad, whose exposure, clicks and video go to the page.
 */
public class getDrawSuccessDialog extends RewardDialog {

    private final ViewGroup mAdContainer;
    private IAdEvent mAdListener;
    private AD mAd;

    public getDrawSuccessDialog(Context context) {
        super(context);
        mAdContainer = findViewById(R.id.fl_dialog_ad);
        mButton.setText("继续抽奖");
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * This must be set before bindAd gets a non-null ad, because exposure and taps call the
     * listener without a null check.
     */
    public void setAdListener(IAdEvent listener) {
        mAdListener = listener;
    }

    public void setRewardText(double reward, double total) {
        // As in the task row, 0.# prints 3.0 as 3 and 2.5 as 2.5.
        DecimalFormat format = new DecimalFormat("0.#");
        mTitle.setText("恭喜获得");
        mMessage.setText("手机碎片 " + format.format(reward) + " 枚\n已有碎片 " + format.format(total) + " 枚");
    }

    /** drawGot true: a draw that won nothing; false: no draws left. */
    public void setFailText(boolean drawGot) {
        mTitle.setText(drawGot ? "很遗憾" : "机会已用完");
        mMessage.setText(drawGot ? "本次没有抽中，再接再厉" : "今日抽奖机会已用完，明天再来");
    }

    /** Shows the ad, or none for null. */
    public void bindAd(final AD ad) {
        mAd = ad;
        // Clearing first lets the dialog be rebound to another ad without stacking views; a null
        // ad hides the slot.
        mAdContainer.removeAllViews();
        mAdContainer.setVisibility(ad == null ? View.GONE : View.VISIBLE);
        if (ad == null) {
            return;
        }
        final View adView = LayoutInflater.from(getContext()).inflate(R.layout.cs_reward_dialog_ad, mAdContainer, false);
        mAdContainer.addView(adView);
        ((TextView) adView.findViewById(R.id.tv_ad_title)).setText(ad.getTitle());
        Glide.with(getContext()).load(ad.getImageUrl()).into((ImageView) adView.findViewById(R.id.iv_ad_image));
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ad of type 1 goes to showVideoAd; every other type counts as a plain click.
                if (ad.getType() == 1) {
                    mAdListener.showVideoAd(ad, adView);
                } else {
                    mAdListener.onAdClick(ad, adView);
                }
            }
        });
        // Exposure is reported when the view is bound, not when the dialog is shown.
        mAdListener.onAdExpose(ad, adView);
    }

    /**
     * True after bindAd with a non-null ad, until a later bindAd(null).
     */
    public boolean isAdAttached() {
        return mAd != null;
    }
}
