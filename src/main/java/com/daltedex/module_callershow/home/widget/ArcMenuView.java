/*
 * Inflates its layout into itself and registers itself as the click listener of the button and the
 * three items. A single onClick sets the open state, updates the items' visibility and then passes
 * item taps on to the listener.
 */
package com.daltedex.module_callershow.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.daltedex.module_callershow.R;

/**
 * The home's floating menu: its button opens or closes three items on an arc (skin, my caller
 * show, earn); picking an item closes the arc.
 */
public class ArcMenuView extends FrameLayout implements View.OnClickListener {

    public interface OnMenuItemClickListener {
        void onSkinItemClick(View view);

        void onUploadItemClick(View view);

        void onEarnItemClick(View view);
    }

    /**
     * Kept in one array so the constructor and onClick treat the three items alike.
     */
    private static final int[] ITEMS = {R.id.arc_menu_skin, R.id.arc_menu_upload, R.id.arc_menu_earn};

    private OnMenuItemClickListener mListener;
    private boolean mOpen;

    public ArcMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.cs_view_arc_menu, this);
        findViewById(R.id.arc_menu_button).setOnClickListener(this);
        for (int id : ITEMS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only a button tap while closed opens the arc; a button tap while open, or any item tap,
        // closes it. Example: with the arc open, a tap on skin sets mOpen to false, hides the
        // items and then calls onSkinItemClick.
        mOpen = v.getId() == R.id.arc_menu_button && !mOpen;
        for (int id : ITEMS) {
            findViewById(id).setVisibility(mOpen ? VISIBLE : GONE);
        }
        if (mListener == null) {
            return;
        }
        if (v.getId() == R.id.arc_menu_skin) {
            mListener.onSkinItemClick(v);
        } else if (v.getId() == R.id.arc_menu_upload) {
            mListener.onUploadItemClick(v);
        } else if (v.getId() == R.id.arc_menu_earn) {
            mListener.onEarnItemClick(v);
        }
    }
}
