/*
 * Draws a half-circle gauge made of a track arc in the non-energy colour and a second arc in the
 * energy colour sized by the current fraction. The text of each mark sits just outside the arc,
 * and label names sit in white rounded boxes. Marks are drawn only after setData has supplied at
 * least two of them, and setEnergy stores the fraction as degrees and requests a redraw. Every
 * onDraw rebuilds the rectangle, the paints and the centre, in that order, from the current size
 * and attributes.
 */
package com.daltedex.module_callershow.energy.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.daltedex.base.tplog.TLog;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.R;
import com.daltedex.smartdialer.utils.DimentionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义半圆形能量条view
 */
public class EnergyView extends View {
    private static final String TAG = "EnergyView";
    /**
     * Marks in draw order; the last one's divider is the scale for all the others.
     */
    private              List<EnergyData> mList   = new ArrayList<>(5);
    /**
     * Sweep in degrees, from 0 to 180, not a fraction; setEnergy does the conversion.
     */
    private              float            mEnergy = 0.0F;
    private final Paint      mPaint      = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint      mTextPaint  = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint      mLabelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF      mCircleRect = new RectF();
    private int mEnergyColor         = Color.BLACK;
    private int mNonEnergyColor      = Color.GRAY;
    private int mTextColor           = Color.RED;
    private int mLabelTextColor      = Color.WHITE;
    /**
     * These defaults are overwritten by readAttributes, whose own fallbacks are 9sp text, a 22dp
     * margin, a 0dp label margin and a 12dp stroke.
     */
    private int mTextSize            = 27;
    private int mLabelTextSize       = 27;
    private int mEnergyMargins       = 0;
    private int mEnergyLabelMargins  = 0;
    /**
     * Used as the arc's stroke width in initPaints, which also sets how far marks sit outside the
     * arc.
     */
    private int mEnergyCircleRadius = 0;

    public EnergyView(final Context context) {
        super(context);
        init(context, null, -1);
    }

    public EnergyView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, -1);
    }

    public EnergyView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Copies the entries into the view's own list, so later adds or removes in the caller's list
     * do not affect drawing; it does not request a redraw itself.
     */
    public void setData(List<EnergyData> list) {
        if (list == null || list.size() < 2) {
            throw new IllegalArgumentException("The dividers.length() must >= 2.");
        }

        mList.clear();
        mList.addAll(list);
    }

    /**
     * 设置能量条百分比
     *
     * @param energy 为百分比的小数，范围 0.0 - 1.0
     */
    public void setEnergy(float energy) {
        // Out-of-range input is clamped, so 1.3 draws as full and -0.2 as empty.
        if (energy > 1.0F) {
            energy = 1.0F;
        } else if (energy < 0.0F) {
            energy = 0.0F;
        }
        // Scales the clamped fraction to degrees of a 180-degree sweep: 0.6 becomes 0.6 × 100 ×
        // 1.8 = 108.
        this.mEnergy = energy * 100.0F * 1.8F;

        invalidate();
    }

    private void init(final Context context, final AttributeSet attrs, int defStyleAttr) {
        readAttributes(context, attrs);
    }

    private void readAttributes(final Context context, final AttributeSet attrs) {
        // Reads the styled attributes with no default style, so each missing attribute falls back
        // to the value passed to its getter.
        final TypedArray attributeArray = context.getTheme()
                .obtainStyledAttributes(attrs,
                        R.styleable.cs_EnergyView,
                        0, 0);

        try {
            mEnergyColor = attributeArray
                    .getInteger(R.styleable.cs_EnergyView_cs_energy_color, Color.BLACK);
            mNonEnergyColor = attributeArray
                    .getInteger(R.styleable.cs_EnergyView_cs_non_energy_color, Color.GRAY);
            mTextColor = attributeArray.getInteger(R.styleable.cs_EnergyView_cs_text_color, Color.RED);
            mTextSize = attributeArray
                    .getDimensionPixelSize(R.styleable.cs_EnergyView_cs_text_size, sp2px(9));
            mLabelTextColor = attributeArray
                    .getInteger(R.styleable.cs_EnergyView_cs_label_text_color, Color.WHITE);
            mLabelTextSize = attributeArray
                    .getDimensionPixelSize(R.styleable.cs_EnergyView_cs_label_text_size, sp2px(9));
            mEnergyMargins = attributeArray.getDimensionPixelSize(R.styleable.cs_EnergyView_cs_energy_margins, dp2px(22F));
            mEnergyLabelMargins = attributeArray.getDimensionPixelSize(R.styleable.cs_EnergyView_cs_energy_label_margin, dp2px(0F));
            mEnergyCircleRadius = attributeArray.getDimensionPixelSize(R.styleable.cs_EnergyView_cs_energy_circle_radius, dp2px(12F));
        } finally {
            // Recycling in finally returns the array even if a read throws.
            attributeArray.recycle();
        }
    }


    /**
     * Insets the arc's bounding box by the margin on all four sides; for a 300×300 view with
     * margin 40, it spans 40 to 260 on both axes.
     */
    private void initRect() {
        mCircleRect.left = mEnergyMargins;
        mCircleRect.top = mEnergyMargins;
        mCircleRect.right = getWidth() - mEnergyMargins;
        mCircleRect.bottom = getHeight() - mEnergyMargins;
    }


    /**
     * Resets the arc paint to the track colour on each draw, which undoes the switch to the energy
     * colour made later in the previous onDraw.
     */
    private void initPaints() {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mNonEnergyColor);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(mEnergyCircleRadius);

        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setColor(mTextColor);

        mLabelPaint.setTextSize(mLabelTextSize);
        mLabelPaint.setColor(Color.parseColor("#ff5858"));
        mLabelPaint.setTypeface(Typeface.DEFAULT_BOLD);

        Paint.FontMetrics labelFontMetrics = new Paint.FontMetrics();
        mLabelPaint.getFontMetrics(labelFontMetrics);
        int labelHeight = (int) (labelFontMetrics.bottom - labelFontMetrics.top);

        Paint.FontMetrics textFontMetrics = new Paint.FontMetrics();
        mTextPaint.getFontMetrics(textFontMetrics);
        int textHeight = (int) (textFontMetrics.bottom - textFontMetrics.top);

        // Minimum margin that leaves room outside the stroke for a mark's text, a label and the
        // label gap. For example, text 12, label 14, stroke 36 and gap 0 give 62, so a 40px margin
        // becomes 62.
        int max = textHeight + labelHeight + mEnergyCircleRadius + mEnergyLabelMargins;

        // The raised value stays in the field; initRect has already run for this draw, so it reads
        // the new margin on the next one.
        if (mEnergyMargins < max) {
            mEnergyMargins = max;
        }
    }

    private int     cx     = 0;
    private int     cy     = 0;
    private float   radius = 0F;

    /**
     * The centre is the view's centre and the radius is half the rectangle's width; with the
     * 40–260 rectangle that is 110.
     */
    private void initPoints() {
        cx = getWidth() / 2;
        cy = getHeight() / 2;
        radius = (mCircleRect.right - mCircleRect.left) / 2F;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        initRect();
        initPaints();
        initPoints();

        // Angles follow Android's clockwise convention, so starting at -180 (the left point) with
        // a -180 sweep traces the half that runs through the bottom to the right point.
        canvas.drawArc(mCircleRect, -180F, -180F, false, mPaint);

        mPaint.setColor(mEnergyColor);
        if (mList.size() > 1) {
            // A zero fraction still draws a 0.1-degree sliver, so the round-capped stroke shows a
            // dot at the start. Marks need two entries, matching setData's rule.
            canvas.drawArc(mCircleRect, -180F, mEnergy <= 0 ? -0.1F : -mEnergy, false, mPaint);
            drawDividerTexts(canvas);
            drawLabels(canvas);
        }
    }

    /**
     * Places each mark by its share of the last mark's divider, using angle = 180 − d/max × 180.
     * So 0 sits at the left point, half the maximum at the bottom and the maximum at the right.
     * Each mark sits at the radius plus half the stroke plus the label margin. The last divider
     * must be non-zero for these positions to be finite.
     */
    private void drawDividerTexts(final Canvas canvas) {
        int maxDivider = mList.get(mList.size() - 1).getDivider();
        Rect textBounds = new Rect();
        for (int i = mList.size() - 1; i >= 0; i--) {
            float fix = mEnergyLabelMargins + mPaint.getStrokeWidth() / 2;
            String dividerText = String.valueOf(mList.get(i).getName());
            float angle = 180 - ((float) mList.get(i).getDivider() / maxDivider) * 180;
            float labelX = (float) (cx + (radius + fix) * cosAngel(angle));
            float labelY = (float) (cy + (radius + fix) * sinAngel(angle));
            mTextPaint.getTextBounds(dividerText, 0, dividerText.length(), textBounds);
            float textHeight = Math.abs(textBounds.bottom - textBounds.top);
            float textWidth  = Math.abs(textBounds.right - textBounds.left);
            // Text left of the centre is shifted left by its width so it ends at the point, and
            // text at the centre is centred. Every case moves down by the text height because
            // drawText's y is the baseline.
            if (cx == labelX) {
                labelX = (float) (labelX - textWidth * 0.5);
                labelY += textHeight;
            } else if (cx > labelX) {
                labelX = (labelX - textWidth);
                labelY += textHeight;
            } else if (cx < labelX) {
                labelY += textHeight;
            }
            canvas.drawText(dividerText, labelX, labelY, mTextPaint);
            String labelName = mList.get(i).getLabelName();
            if (!TextUtils.isEmpty(labelName)) {
                // Label names sit a further 13dp out along the same angle, with an offset chosen
                // by which side of the centre they fall on.
                int energyLabelSpacing = DimentionUtil.dp2px(13);
                float labelNameX = (float) (cx + (radius + fix + energyLabelSpacing) * cosAngel(angle));
                float labelNameY = (float) (cy + (radius + fix + energyLabelSpacing) * sinAngel(angle));
                mLabelPaint.getTextBounds(labelName, 0, labelName.length(), textBounds);
                float labelNameHeight = Math.abs(textBounds.height());
                float labelNameWidth  = Math.abs(textBounds.width());
                if (cx == labelNameX) {
                    labelNameX = (float) (labelNameX - labelNameWidth * 0.5);
                    labelNameY = (labelNameY + labelNameHeight);
                } else if (cy == labelNameY && cx < labelNameX) {
                    labelNameX = (float) (labelNameX - labelNameWidth * 0.6);
                    labelNameY = (float) (labelNameY - labelNameHeight * 1.5);
                } else if (cx > labelNameX) {
                    // 屏幕左边显示
                    labelNameX = (float) (labelNameX - labelNameWidth * 0.8);
                    labelNameY = (float) (labelNameY + labelNameHeight * 1.2);
                } else if (cx < labelNameX) {
                    // 屏幕右边显示
                    labelNameY = (float) (labelNameY + labelNameHeight * 1.2);
                    labelNameX = (float) (labelNameX - labelNameWidth * 0.2);
                }
                TLog.i(TAG, "label x.y = " + labelNameX + " " + labelNameY);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.WHITE);
                int space = DimentionUtil.dp2px(4);
                // White background box padded 4dp around the label; corner radii of 360 give it
                // rounded ends.
                canvas.drawRoundRect(
                        new RectF(labelNameX - space, labelNameY - labelNameHeight - 0.8F * space, labelNameX + labelNameWidth + space, labelNameY + space), 360, 360, paint);
                canvas.drawText(labelName, labelNameX, labelNameY, mLabelPaint);
            }
        }
    }

    private void drawLabels(final Canvas canvas) {

    }

    private double cosAngel(float angle) {
        return Math.cos(angel(angle));
    }

    private double sinAngel(float angle) {
        return Math.sin(angel(angle));
    }

    /**
     * Converts degrees to radians: 90 becomes π/2.
     */
    private double angel(float angle) {
        return Math.PI * angle / 180;
    }

    /**
     * Truncates the dp value to an int first, so 12.5 is treated as 12.
     */
    private int dp2px(float dip) {
        return DimentionUtil.dp2px((int) dip);
    }

    /**
     * Converts with the app's scaled density and rounds to nearest: 9sp at 2.75 gives 24.75 + 0.5
     * = 25.25, cast to 25.
     */
    private static int sp2px(float sp) {
        final float scale = CallerEntry.getAppContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }
}
