/*
 * Feeds a RecyclerView of category tabs from a list of TabItem and keeps one selected tab. A
 * selection comes from a tapped cell or from either setSelectItem overload. It rebinds the old and
 * new cells through notifyItemChanged and is reported to the registered listener. The mode passed
 * to changeMode sets the item count and whether the last position becomes the "more" cell.
 * CategoryView drives that mode and reads the positions and counts back for scrolling and sizing.
 */
package com.daltedex.module_callershow.widget.category;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.attached.SkinManager;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.model.TabItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter for category tabs. In double-line mode it shows a window of at most SPAN_COUNT * 2
 * cells, the last of which is a "more" cell; in other modes it shows every tab.
 */
public class CategoryTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "CategoryTabAdapter";

    /**
     * View types for getItemViewType; TYPE_MORE is returned for the last position in double-line
     * mode and nowhere else.
     */
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_MORE = 2;

    public interface OnTabItemSelectListener {
        void onTabItemSelect(TabItem item);

        void onMoreItemClick();
    }

    private OnTabItemSelectListener mOnTabItemSelectListener;
    private List<TabItem> mTabItems = new ArrayList<>();
    /**
     * Compared with equals, both in indexOf and in bindTabItem, so an equal TabItem counts as
     * selected.
     */
    private TabItem mSelectItem;
    /**
     * Starts in double-line mode, the same default as CategoryView.mCurrentMode.
     */
    private int mState = CategoryView.MODE_DOUBLE_LINES;

    /**
     * Reached from the more cell's click handler; does nothing while no listener is set.
     */
    void onMoreClick() {
        if (mOnTabItemSelectListener != null) {
            mOnTabItemSelectListener.onMoreItemClick();
        }
    }

    /**
     * Lists with fewer than two tabs are ignored. Titles are matched with the null-safe
     * TextUtils.equals, and the first match wins when titles repeat; for example, an unknown title
     * in a list of five selects index 1.
     */
    public void setSelectItem(String tabTitle) {
        if (mTabItems == null || mTabItems.size() < 2) {
            return;
        }
        TabItem selectedTab = null;
        for (TabItem tabItem : mTabItems) {
            if (TextUtils.equals(tabItem.getTitle(), tabTitle)) {
                selectedTab = tabItem;
                break;
            }
        }

        if (selectedTab == null) {
            // if fail to find tab item, then default to the second tab item
            selectedTab = mTabItems.get(1);
        }

        if (selectedTab != null) {
            setSelectItem(selectedTab);
        }
    }

    /**
     * The old position is read before mSelectItem is overwritten, so both the old and the new cell
     * are rebound. The listener fires even when the same tab is picked again.
     */
    public void setSelectItem(TabItem item) {
        TLog.i(TAG, "tab select item is : " + item);
        int oldSelectPos = -1;
        if (mSelectItem != null) {
            oldSelectPos = mTabItems.indexOf(mSelectItem);
        }
        mSelectItem = item;
        int currentItemPos = mTabItems.indexOf(mSelectItem);


        // A position of -1 means that item is not in the list, so no cell is notified for it.
        if (oldSelectPos != -1)
            notifyItemChanged(oldSelectPos);
        if (currentItemPos != -1)
            notifyItemChanged(currentItemPos);

        // feedback to callback
        if (mOnTabItemSelectListener != null) {
            mOnTabItemSelectListener.onTabItemSelect(mSelectItem);
        }
    }

    public void setOnTabItemSelectListener(OnTabItemSelectListener onTabItemSelectListener) {
        mOnTabItemSelectListener = onTabItemSelectListener;
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list do not reach it.
     */
    public void setTabItems(List<TabItem> tabItems) {
        mTabItems.clear();
        mTabItems.addAll(tabItems);
    }

    /**
     * Returns -1 when nothing is selected or the selection is not in the list.
     */
    public int getSelectPosition() {
        return mTabItems.indexOf(mSelectItem);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // Both view types inflate the same cell layout; only the binding differs.
        View view = SkinManager.getInst().inflate(context, R.layout.cs_item_tab_normal_layout, parent, false);
        switch (viewType) {
            case TYPE_MORE:
                return new MoreViewHolder(view);
            default:
                return new TabViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mState == CategoryView.MODE_DOUBLE_LINES && position == getItemCount() - 1) {
            return TYPE_MORE;
        }
        return TYPE_NORMAL;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Normal positions index mTabItems directly. With 20 tabs in double-line mode the count is
        // 12: positions 0–10 are tabs, 11 is "more", and tabs 11–19 stay hidden. With 5 tabs the
        // count is 6 and position 5 is "more".
        if (holder instanceof TabViewHolder) {
            ((TabViewHolder) holder).bindTabItem(mTabItems.get(position), mSelectItem);
        } else if (holder instanceof MoreViewHolder) {
            ((MoreViewHolder) holder).bind();
        }
    }

    /**
     * Full tab count in every mode; CategoryView uses it to size the expanded grid.
     */
    public int getExpandedItemCount() {
        return mTabItems.size();
    }

    @Override
    public int getItemCount() {
        // At most 12 cells when SPAN_COUNT is 6; fewer tabs show each of them and the "more" cell.
        if (mState == CategoryView.MODE_DOUBLE_LINES) {
            return Math.min(CategoryView.SPAN_COUNT * 2, mTabItems.size() + 1);
        }
        // Single- and triple-line modes show every tab and no "more" cell.
        return mTabItems.size();
    }

    private class TabViewHolder extends RecyclerView.ViewHolder {
        private TextView mHintTv;
        private ImageView mIconIv;

        public TabViewHolder(View itemView) {
            super(itemView);
            mHintTv = itemView.findViewById(R.id.hint_tv);
            mIconIv = itemView.findViewById(R.id.icon_iv);
        }

        /**
         * A new click listener is set on each bind, so a recycled view always selects the tab it
         * currently shows.
         */
        public void bindTabItem(final TabItem tabItem, TabItem selectedItem) {
            mHintTv.setText(tabItem.getTitle());
            if (tabItem.equals(selectedItem)) {
                mIconIv.setImageDrawable(SkinManager.getInst().getDrawable(tabItem.getIconSelect()));
                mHintTv.setTextColor((tabItem.getSelectTitleColor()));
            } else {
                mIconIv.setImageDrawable(SkinManager.getInst().getDrawable(tabItem.getIconNormal()));
                mHintTv.setTextColor(tabItem.getNormalTitleColor());
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectItem(tabItem);
                }
            });
        }
    }

    private class MoreViewHolder extends RecyclerView.ViewHolder {
        private TextView mHintTv;
        private ImageView mIconIv;

        public MoreViewHolder(View itemView) {
            super(itemView);
            mHintTv = itemView.findViewById(R.id.hint_tv);
            mIconIv = itemView.findViewById(R.id.icon_iv);
        }

        /**
         * Uses fixed skin colour and drawable, unaffected by selection.
         */
        public void bind() {
            mHintTv.setText("更多");
            mHintTv.setTextColor(SkinManager.getInst().getColor(R.color.cs_tab_menu_normal_text_color));
            mIconIv.setImageDrawable(SkinManager.getInst().getDrawable(R.drawable.more_button_normal));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CategoryTabAdapter.this.onMoreClick();
                }
            });
        }
    }

    /**
     * A full rebind is needed because both the item count and the last cell's view type depend on
     * the mode.
     */
    public void changeMode(int state) {
        mState = state;
        notifyDataSetChanged();
    }
}
