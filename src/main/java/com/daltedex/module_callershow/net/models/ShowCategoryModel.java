/*
 * The backend's category list, one Data per category.
 */
package com.daltedex.module_callershow.net.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The caller-show categories.
 */
public class ShowCategoryModel {

    public ArrayList<Data> list;

    /**
     * Serializable, so a category fits in a Bundle extra.
     */
    public static class Data implements Serializable {
        public int catId;
        public String catName;
    }
}
