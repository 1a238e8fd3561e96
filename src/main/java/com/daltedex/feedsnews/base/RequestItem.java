package com.daltedex.feedsnews.base;

/**
 * One news request: the ad slot (tu), the list's feeds type (ftu), the refresh mode, where the
 * list is shown (from), the channel (fch), the content source and the list's session (s).
 */
public class RequestItem {
    public int tu;
    public int ftu;
    public String mode;
    public String from;
    public String fch;
    /**
     * RequestItemBuilder doesn't set contentSource or s. Callers set them on the item directly.
     */
    public String contentSource;
    public String s;
}
