/*
 * Inflates the web search function bar into the given group and keeps its back button, close
 * button and title text for BrowserActivity.
 */
package com.daltedex.smartdialer.commercial.web;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.smartdialer.NewL;

class TitleBar {
    public final ImageView buttonBack;
    public final TextView buttonClose;
    private final TextView title;

    TitleBar(final ViewGroup group) {
        // The bar fills the whole head group. Its title starts empty until the page reports one,
        // and its icon layout and setting views are hidden.
        final View head = NewL.getCompFuncbarWebsearch(group.getContext());
        group.addView(head, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        title = head.findViewById(com.compat.R.id.text);
        title.setText(null);

        buttonBack = head.findViewById(com.daltedex.module_ots.R.id.funcbar_back);
        buttonClose = head.findViewById(com.daltedex.module_ots.R.id.funcbar_back_close);
        head.findViewById(com.flash.matrix_wallpaper.R.id.fuwuhao_icon_layout).setVisibility(View.GONE);
        head.findViewById(com.daltedex.module_ots.R.id.setting).setVisibility(View.GONE);
    }

    public void setTitle(final CharSequence title) {
        this.title.setText(title);
    }

}
