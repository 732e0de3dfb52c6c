/*
 * Stand-in for the swipe library's SimpleSwipeListener: an empty listener whose methods the app
 * overrides to hear when a SwipeLayout opens or closes.
 */
package com.daimajia.swipe;

public class SimpleSwipeListener {

    public void onOpen(SwipeLayout layout) {
    }

    public void onClose(SwipeLayout layout) {
    }
}
