package com.daltedex.module_callershow.net.models;

import java.util.List;

/**
 * The caller shows of one category.
 */
public class ShowListModel {

    /**
     * One entry for each show of the category asked for.
     */
    public List<Show> list;

    public static class Show {
        public int showId;
        public String title;
    }
}
