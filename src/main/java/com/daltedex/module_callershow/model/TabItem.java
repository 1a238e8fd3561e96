/*
 * Pairs a backend category id and title with fixed icons and colours that depend on the skin.
 */
package com.daltedex.module_callershow.model;

import com.daltedex.dialer.base.attached.SkinManager;
import com.daltedex.module_callershow.R;

/**
 * One category tab. The backend sends only the id and title; icons and colours are the module's.
 */
public class TabItem {

    private final int mCatId;
    private final String mTitle;

    public TabItem(int catId, String title) {
        mCatId = catId;
        mTitle = title;
    }

    public int getCatId() {
        return mCatId;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Every tab returns the same drawables.
     */
    public int getIconSelect() {
        return R.drawable.cs_tab_icon_select;
    }

    public int getIconNormal() {
        return R.drawable.cs_tab_icon_normal;
    }

    /**
     * Read from SkinManager on each call, so the colour follows the skin active at that moment,
     * not one cached at construction.
     */
    public int getSelectTitleColor() {
        return SkinManager.getInst().getColor(R.color.cs_tab_menu_select_text_color);
    }

    public int getNormalTitleColor() {
        return SkinManager.getInst().getColor(R.color.cs_tab_menu_normal_text_color);
    }

    @Override
    public String toString() {
        return "TabItem{" + mCatId + ", " + mTitle + "}";
    }
}
