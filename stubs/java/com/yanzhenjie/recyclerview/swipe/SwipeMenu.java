package com.yanzhenjie.recyclerview.swipe;

import java.util.ArrayList;
import java.util.List;

/**
 * Small working replacement for the swipe-menu 1.0 API, not served by Maven Central: the items of
 * one side's menu, in the order they are shown (the first next to the row's content).
 */
public class SwipeMenu {

    final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
