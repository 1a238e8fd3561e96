package com.daltedex.smartdialer.feeds.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.flash.matrix_wallpaper.R;

/**
 * Popup menu with a single record option. Picking it dismisses the popup before the listener is
 * notified.
 */
public class LockScreenDeleteMenuPopup extends PopupWindow {

    OnOptionItemClickListener mOnOptionItemClickListener;

    public void setOnOptionItemClickListener(OnOptionItemClickListener onOptionItemClickListener) {
        this.mOnOptionItemClickListener = onOptionItemClickListener;
    }

    public LockScreenDeleteMenuPopup(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.lock_screen_delete_menu_layout, null);
        setContentView(contentView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being both focusable and outside-touchable lets a touch outside the popup dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        this.update();
        // A transparent background drawable is set so that outside touches can close the popup.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        View recordTv = contentView.findViewById(R.id.option_record_tv);
        // Click handling is woven through the tracing aspect in LockScreenDeleteMenuPopup$1
        recordTv.setOnClickListener(new LockScreenDeleteMenuPopup$1(this));
    }

    /**
     * The listener may be left null. A click then only dismisses the popup.
     */
    public interface OnOptionItemClickListener {
        void onRecordOptionItemClick(View view);
    }
}
