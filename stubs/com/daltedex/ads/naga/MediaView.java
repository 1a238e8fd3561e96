package com.daltedex.ads.naga;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the second ad platform's media view (not rebuilt): holds the media it is given.
 */
public class MediaView extends FrameLayout {

    private Object mMedia;

    public MediaView(Context context) {
        super(context);
    }

    public void setMedia(Object media) {
        mMedia = media;
    }
}
