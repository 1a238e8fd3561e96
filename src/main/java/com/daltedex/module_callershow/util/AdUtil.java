/*
 * toStr renders an AD's type, title and image URL for logs, or "null" for a missing ad; getAdIcon
 * sets the cs_ad_logo drawable.
 */
package com.daltedex.module_callershow.util;

import android.widget.ImageView;

import com.daltedex.ads.platform.AD;
import com.daltedex.module_callershow.R;

public class AdUtil {

    public static String toStr(AD ad) {
        return ad == null ? "null" : "AD{type=" + ad.getType() + ", title=" + ad.getTitle() + ", image=" + ad.getImageUrl() + "}";
    }

    /** Shows the mark of the ad's source. */
    public static void getAdIcon(ImageView imageView, AD ad) {
        imageView.setImageResource(R.drawable.cs_ad_logo);
    }
}
