/*
 * Draws a fixed 180-degree track arc and, over it, a progress arc whose sweep is the current
 * power's share of 200. setPower clamps values of 200 or more to 200, stores the value and
 * requests a redraw. onDraw builds the arc rectangle and gradient shader on its first call and
 * then draws both arcs. Both arcs start at the left point and sweep through the bottom.
 */
package com.daltedex.module_callershow.energy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class PowerView extends View {
    private static final String TAG = "PowerView";
    /**
     * Track colour; the progress gradient uses the three stops below, which are equal, so the arc
     * shows one colour.
     */
    private final int DefaultColor = Color.parseColor("#e23610");
    private final int[]   colors   = {Color.parseColor("#ffdf30"), Color.parseColor("#ffdf30"), Color.parseColor("#ffdf30")};
    private       int     mCircle_angle   = 180;
    /**
     * Kept as a float so nowPower / MAX_POWER divides in floating point; with an int here, 120/200
     * would truncate to 0.
     */
    private final float   MAX_POWER       = 200;
    private       int     nowPower        = 0;
    private       int     dip_1           ;
    private       int     dip_18          ;
    private       int     margin_circle_1 ;
    private       int     margin_circle_2 ;
    private       int     margin_circle_3 ;
    private       Paint   mTrackPaint;
    private       Paint   mProgressPaint;
    private       Context mContext;
    private       int     needEndPower;
    //渐变样式
    private LinearGradient mLinearGradient;
    private RectF          rect_2;

    public PowerView(Context context, AttributeSet attributeSet, int styleAttr) {
        super(context, attributeSet, styleAttr);
        nowPower = 0;
        this.mContext = context;
        dip_18 = DisplayUtils.dip2px(context, 18f);
        mTrackPaint = new Paint();
        mTrackPaint.setColor(DefaultColor);
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(dip_18);
        mTrackPaint.setStrokeCap(Paint.Cap.ROUND);
        mTrackPaint.setAntiAlias(true);

        mProgressPaint = new Paint();
        mProgressPaint.setColor(colors[0]);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setStrokeWidth(dip_18);

        // Half the 18dp stroke width; insetting the rectangle by this keeps the round-capped
        // stroke inside the view's edges.
        margin_circle_1 = dip_18 / 2;

    }

    public PowerView(Context context) {
        this(context, null);
    }

    public PowerView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public void setPower(int nowPower) {

        Log.i(TAG, "power + " + nowPower);
        // Only the upper bound is clamped; a negative value is stored as is and gives a positive
        // sweep in onDraw.
        if (nowPower >= MAX_POWER) {
            this.nowPower = 200;
        } else {
            this.nowPower = nowPower;
        }
        invalidate();
    }

    public int getPower() {
        return nowPower;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.i(TAG, "onDraw()");
        // Built once from the size at the first draw; a later size change keeps this rectangle and
        // gradient.
        if (rect_2 == null) {
            rect_2 = new RectF(margin_circle_1, margin_circle_1, getWidth() - margin_circle_1, getHeight() - margin_circle_1);
            mLinearGradient = new LinearGradient(margin_circle_1, margin_circle_1, getWidth() - margin_circle_1, margin_circle_1, colors, null, Shader.TileMode.CLAMP);
            mProgressPaint.setShader(mLinearGradient);
        }
        Log.i(TAG, "angle " + nowPower / MAX_POWER);

        canvas.drawArc(rect_2, -180, -mCircle_angle, false, mTrackPaint);
        // The sweep scales with power: 120 gives -180 × 0.6 = -108 degrees.
        canvas.drawArc(rect_2, -180, -mCircle_angle * (nowPower / MAX_POWER), false, mProgressPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
