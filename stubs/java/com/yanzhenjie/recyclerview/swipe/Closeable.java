package com.yanzhenjie.recyclerview.swipe;

/**
 * Small working replacement for the swipe-menu 1.0 API, not served by Maven Central: a row whose
 * swipe menu can be slid shut again.
 */
public interface Closeable {

    void smoothCloseMenu();
}
