package com.daltedex.feedsnews.bean;

/**
 * A red packet shown in a news list.
 */
public class QueryFeedsBonus {
}
