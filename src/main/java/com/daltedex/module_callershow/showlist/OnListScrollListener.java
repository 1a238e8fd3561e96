package com.daltedex.module_callershow.showlist;

/**
 * Told when the show list starts and stops scrolling.
 */
public interface OnListScrollListener {
    /**
     * True on leaving idle (dragging or settling), false on returning to idle. True may come twice
     * in a row.
     */
    void isScrolling(boolean isScrolling);
}
