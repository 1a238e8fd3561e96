package com.daltedex.smartdialer.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's dialog: a board holding a title and the content below it.
 */
public class TDialog extends Dialog {

    private final LinearLayout mBoard;
    private final TextView mTitle;
    private final FrameLayout mContent;

    public TDialog(Context context, int theme, CharSequence title, CharSequence message) {
        super(context, theme);
        // Must come before any content is set on the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mBoard = new LinearLayout(context);
        mBoard.setOrientation(LinearLayout.VERTICAL);
        mBoard.setBackgroundColor(0xFFFFFFFF);
        mTitle = new TextView(context);
        mTitle.setText(title);
        mBoard.addView(mTitle);
        mContent = new FrameLayout(context);
        // Without a message the content frame stays empty until setContentView fills it.
        if (message != null) {
            TextView messageView = new TextView(context);
            messageView.setText(message);
            mContent.addView(messageView);
        }
        mBoard.addView(mContent);
        // Calls super, because this class's setContentView fills only the content frame.
        super.setContentView(mBoard);
    }

    /** A dialog in the given theme (0: the default one) with the title and message, either may be null. */
    public static TDialog getDefaultDialog(Context context, int theme, CharSequence title, CharSequence message) {
        return new TDialog(context, theme, title, message);
    }

    /** Puts the view on the board in place of the message. */
    @Override
    public void setContentView(View view) {
        // Replaces the message or an earlier view. The title and the board stay.
        mContent.removeAllViews();
        mContent.addView(view);
    }

    public void hideTitle() {
        mTitle.setVisibility(View.GONE);
    }

    public void changeBoardColor(int color) {
        mBoard.setBackgroundColor(color);
    }
}
