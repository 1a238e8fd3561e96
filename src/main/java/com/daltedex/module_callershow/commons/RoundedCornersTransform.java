/*
 * Draws the source through a clamped BitmapShader onto a same-size ARGB_8888 bitmap, clipped to a
 * rounded rectangle whose corners follow the four flags; outWidth and outHeight are not used. Set
 * the corners before the transform is applied, since the flags also feed getId, which is Glide's
 * cache key.
 */
package com.daltedex.module_callershow.commons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that rounds the chosen corners of a bitmap with one radius.
 */
public class RoundedCornersTransform extends BitmapTransformation {

    private final float mRadius;
    /**
     * All four corners are rounded until setNeedCorner says otherwise.
     */
    private boolean mTopLeft = true, mTopRight = true, mBottomLeft = true, mBottomRight = true;

    public RoundedCornersTransform(Context context, int radiusPx) {
        super(context);
        mRadius = radiusPx;
    }

    public void setNeedCorner(boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        mTopLeft = topLeft;
        mTopRight = topRight;
        mBottomLeft = bottomLeft;
        mBottomRight = bottomRight;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        // A pooled bitmap of the right size is reused when Glide has one; otherwise a new one is
        // allocated.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float r = mRadius;
        // Path.addRoundRect takes an x,y radius pair per corner in clockwise order from top-left,
        // so a corner whose flag is false gets 0,0 and stays square.
        float[] radii = {mTopLeft ? r : 0, mTopLeft ? r : 0, mTopRight ? r : 0, mTopRight ? r : 0,
                mBottomRight ? r : 0, mBottomRight ? r : 0, mBottomLeft ? r : 0, mBottomLeft ? r : 0};
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radii, Path.Direction.CW);
        new Canvas(result).drawPath(path, paint);
        return result;
    }

    @Override
    public String getId() {
        // Example: radius 12 with only the top corners gives
        // RoundedCornersTransform12.0truetruefalsefalse, so each corner choice is cached apart.
        return "RoundedCornersTransform" + mRadius + mTopLeft + mTopRight + mBottomLeft + mBottomRight;
    }
}
