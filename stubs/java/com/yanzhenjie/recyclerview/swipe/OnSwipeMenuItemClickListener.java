package com.yanzhenjie.recyclerview.swipe;

/**
 * Small working replacement for the swipe-menu 1.0 API, not served by Maven Central: called when
 * a menu item is clicked, with the row (to close its menu), the row's adapter position, the
 * item's index in its menu and the menu's side (SwipeMenuRecyclerView.LEFT_DIRECTION or
 * RIGHT_DIRECTION).
 */
public interface OnSwipeMenuItemClickListener {

    void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction);
}
