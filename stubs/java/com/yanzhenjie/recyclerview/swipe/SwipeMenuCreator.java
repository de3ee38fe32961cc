package com.yanzhenjie.recyclerview.swipe;

/**
 * Small working replacement for the swipe-menu 1.0 API, not served by Maven Central: asked once
 * for each new row of a view type to fill the row's left and right menus.
 */
public interface SwipeMenuCreator {

    void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType);
}
