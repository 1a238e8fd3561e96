/*
 * A popup window shows an inflated menu layout. Clicking its record option dismisses the popup,
 * then passes the clicked view to an optional OnOptionItemClickListener. The click logic does not
 * run straight from onClick. RecordClickListener.onClick packs itself, the view and a fresh join
 * point into an AjcClosure1 and hands that to com.cloud.autotrack.tracer.aspect.b.a(). The
 * closure's run method calls onClick_aroundBody0, which holds the dismiss-and-forward steps. The
 * outer listener field is read only at click time, so it can be set after construction.
 */
package com.daltedex.smartdialer.feeds.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.flash.matrix_wallpaper.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class LockScreenDeleteMenuPopup extends PopupWindow {

    OnOptionItemClickListener mOnOptionItemClickListener;

    /**
     * Only stores the reference; the next click reads it, and null means a click just dismisses
     * the popup.
     */
    public void setOnOptionItemClickListener(OnOptionItemClickListener onOptionItemClickListener) {
        this.mOnOptionItemClickListener = onOptionItemClickListener;
    }

    public LockScreenDeleteMenuPopup(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.lock_screen_delete_menu_layout, null);
        setContentView(contentView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        this.update();
        // A fully transparent drawable, so only the inflated layout is visible as the popup's
        // background.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        View recordTv = contentView.findViewById(R.id.option_record_tv);
        // Click handling is woven through the tracing aspect in RecordClickListener
        recordTv.setOnClickListener(new RecordClickListener(this));
    }

    public interface OnOptionItemClickListener {
        void onRecordOptionItemClick(View view);
    }

    static class RecordClickListener
        implements View.OnClickListener
    {
        /**
         * Built once in the static initializer and shared by every click to create that click's
         * join point.
         */
        private static JoinPoint.StaticPart joinPointTemplate;
        final LockScreenDeleteMenuPopup popup;

        static
        {
            ajc$preClinit();
        }

        private static void ajc$preClinit()
        {
            Factory factory = new Factory("LockScreenDeleteMenuPopup.java", RecordClickListener.class);
            // Describes this listener's public void onClick taking one View parameter named view.
            joinPointTemplate = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.feeds.view.LockScreenDeleteMenuPopup$RecordClickListener", "android.view.View", "view", "", "void"), 37);
        }

        RecordClickListener(LockScreenDeleteMenuPopup popup)
        {
            this.popup = popup;
        }


        /**
         * Dismisses before notifying, and skips the callback when no listener was set.
         */
        static final void onClick_aroundBody0(RecordClickListener listener, View view, JoinPoint joinPoint)
        {
            listener.popup.dismiss();
            if (listener.popup.mOnOptionItemClickListener != null) {
                listener.popup.mOnOptionItemClickListener.onRecordOptionItemClick(view);
            }
        }

        public void onClick(View view)
        {
            // A new join point per click, with this listener as both this and target and the
            // clicked view as the argument.
            JoinPoint joinPoint = Factory.makeJP(joinPointTemplate, this, this, view);
            // The array order this, view, joinPoint is what AjcClosure1.run casts back, so
            // changing it here breaks those casts.
            com.cloud.autotrack.tracer.aspect.b.a().a(new AjcClosure1(new Object[] { this, view, joinPoint }).linkClosureAndJoinPoint(69648));
        }

        public static class AjcClosure1 extends AroundClosure
        {
            public AjcClosure1(Object[] args)
            {
                super(args);
            }

            public Object run(Object[] args)
            {
                // Reads the array passed to the constructor through the inherited state field, not
                // the args parameter.
                RecordClickListener.onClick_aroundBody0((RecordClickListener)state[0], (View)state[1], (JoinPoint)state[2]);
                return null;
            }
        }
    }
}
