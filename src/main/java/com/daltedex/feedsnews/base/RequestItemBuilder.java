/*
 * Sets fields on a single RequestItem through chained setters.
 */
package com.daltedex.feedsnews.base;

/**
 * Builds a RequestItem.
 */
public class RequestItemBuilder {

    private final RequestItem mItem = new RequestItem();

    public RequestItemBuilder setTu(int tu) {
        mItem.tu = tu;
        return this;
    }

    public RequestItemBuilder setFtu(int ftu) {
        mItem.ftu = ftu;
        return this;
    }

    public RequestItemBuilder setMode(String mode) {
        mItem.mode = mode;
        return this;
    }

    public RequestItemBuilder setFrom(String from) {
        mItem.from = from;
        return this;
    }

    public RequestItemBuilder setFch(String fch) {
        mItem.fch = fch;
        return this;
    }

    /**
     * Returns the same instance, not a copy, so later setter calls still change it; contentSource
     * and s have no setter and are set on the result, while unset ints stay 0 and strings null.
     */
    public RequestItem createRequestItem() {
        return mItem;
    }
}
