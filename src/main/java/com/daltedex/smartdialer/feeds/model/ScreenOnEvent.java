/*
 * Declares an empty class with no fields or methods, so its instances carry no data.
 */
package com.daltedex.smartdialer.feeds.model;

public class ScreenOnEvent {
}
