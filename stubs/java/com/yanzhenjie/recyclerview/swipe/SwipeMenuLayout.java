package com.yanzhenjie.recyclerview.swipe;

import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.List;

/**
 * Small working replacement for the swipe-menu 1.0 API, not served by Maven Central: one row,
 * the content filling it and the menu items lying beyond its left and right edges. A sideways
 * drag slides the row; let go past half a menu's width, the menu stays open, else it shuts.
 * Clicking a menu item calls the list's OnSwipeMenuItemClickListener with this row.
 */
class SwipeMenuLayout extends ViewGroup implements Closeable {

    private final SwipeMenuRecyclerView recyclerView;
    private final View contentView;
    private final List<SwipeMenuItem> leftItems;
    private final List<SwipeMenuItem> rightItems;
    private final int touchSlop;
    private RecyclerView.ViewHolder viewHolder;
    private int leftWidth;
    private int rightWidth;
    private float downX;
    private float downY;
    private int downScrollX;
    private boolean dragging;

    SwipeMenuLayout(SwipeMenuRecyclerView recyclerView, View contentView, SwipeMenu leftMenu, SwipeMenu rightMenu) {
        super(recyclerView.getContext());
        this.recyclerView = recyclerView;
        this.contentView = contentView;
        this.leftItems = leftMenu.items;
        this.rightItems = rightMenu.items;
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        setLayoutParams(params != null ? params
                : new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addMenuViews(leftItems, SwipeMenuRecyclerView.LEFT_DIRECTION);
        addMenuViews(rightItems, SwipeMenuRecyclerView.RIGHT_DIRECTION);
    }

    void setViewHolder(RecyclerView.ViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    private void addMenuViews(List<SwipeMenuItem> items, final int direction) {
        for (int i = 0; i < items.size(); i++) {
            final int menuPosition = i;
            View itemView = items.get(i).createView();
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    OnSwipeMenuItemClickListener listener = recyclerView.getSwipeMenuItemClickListener();
                    if (listener != null) {
                        listener.onItemClick(SwipeMenuLayout.this, viewHolder.getAdapterPosition(), menuPosition, direction);
                    }
                }
            });
            addView(itemView);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        contentView.measure(widthMeasureSpec, heightMeasureSpec);
        int height = contentView.getMeasuredHeight();
        leftWidth = measureMenu(leftItems, 1, height);
        rightWidth = measureMenu(rightItems, 1 + leftItems.size(), height);
        setMeasuredDimension(contentView.getMeasuredWidth(), height);
    }

    private int measureMenu(List<SwipeMenuItem> items, int firstChild, int rowHeight) {
        int total = 0;
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            int width = item.width > 0 ? MeasureSpec.makeMeasureSpec(item.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int height = item.height > 0 ? MeasureSpec.makeMeasureSpec(Math.min(item.height, rowHeight), MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(rowHeight, item.height == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
            View child = getChildAt(firstChild + i);
            child.measure(width, height);
            total += child.getMeasuredWidth();
        }
        return total;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        contentView.layout(0, 0, width, height);
        int left = -leftWidth;
        int right = width;
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int top = (height - child.getMeasuredHeight()) / 2;
            boolean leftSide = i <= leftItems.size();
            int x = leftSide ? left : right;
            child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            if (leftSide) {
                left += child.getMeasuredWidth();
            } else {
                right += child.getMeasuredWidth();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startTouch(event);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            checkDrag(event);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                checkDrag(event);
                if (dragging) {
                    int x = downScrollX + (int) (downX - event.getX());
                    scrollTo(Math.max(-leftWidth, Math.min(rightWidth, x)), 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    int x = getScrollX();
                    smoothScrollTo(x > rightWidth / 2 ? rightWidth : x < -leftWidth / 2 ? -leftWidth : 0);
                }
                break;
        }
        return true;
    }

    private void startTouch(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        downScrollX = getScrollX();
        dragging = false;
    }

    private void checkDrag(MotionEvent event) {
        float dx = Math.abs(event.getX() - downX);
        if (!dragging && dx > touchSlop && dx > Math.abs(event.getY() - downY)) {
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void smoothScrollTo(int x) {
        ObjectAnimator.ofInt(this, "scrollX", x).setDuration(200).start();
    }

    @Override
    public void smoothCloseMenu() {
        smoothScrollTo(0);
    }
}
