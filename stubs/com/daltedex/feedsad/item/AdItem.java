package com.daltedex.feedsad.item;

/**
 * Stand-in for the feed-ad SDK's ad record (the ad service is not rebuilt): the base type of the
 * ads it hands out.
 */
public class AdItem {
}
