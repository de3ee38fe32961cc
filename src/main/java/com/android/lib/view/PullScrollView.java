/*
 * A ScrollView with a parallax header and a pull-down stretch effect on its first child. Normal
 * scrolling moves the header up by 0.15 of the scroll offset. At the top, dragging down moves the
 * header by 0.15 and the content by 0.3 of the drag until the content top passes a limit, and
 * releasing animates both back over 200 ms. setHeader must be called before any scroll or touch
 * event, because mHeader is used with no null check; the listener receives scroll, drag and
 * dragout calls.
 */
package com.android.lib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

import com.android.lib.R;

public class PullScrollView extends ScrollView {

    private View mContentView;
    private Rect mContentRect = new Rect();
    private float mTouchDownY;
    private int mCurrentTop;
    private int mCurrentBottom;

    private boolean mEnableTouch = false; // 是否触发touch事件，在超出范围时为屏蔽其他事件
    private boolean isMoving = false; // 判断是否达到可移动的状态

    private static final float SCROLL_RATIO_SMALL = 0.15f;
    private static final float SCROLL_RATIO_BIG = 0.3f;
    private static final int TURN_DISTANCE = 100;
    /**
     * Set when the scroll offset reaches 0; the next move then resets the touch origin, so a pull
     * is measured from where the top was reached.
     */
    private boolean isTop = false;

    private enum State {
        UP, DOWN, NORMAL
    }

    /**
     * Locks the drag direction until the gesture ends at offset 0; UP disables the pull for the
     * rest of the gesture.
     */
    private State mState = State.NORMAL;

    // 初始Header高度
    private int mHeaderHeight;
    // Header第一次显示的高度
    private int mHeaderVisibleHeight;
    private int mInitHeaderTop;
    private int mInitHeaderBottom;

    public PullScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.PullScrollView);
        // getDimension returns the default as raw pixels, so a missing attribute gives 100 px.
        mHeaderHeight = Math.round(typedArray.getDimension(R.styleable.PullScrollView_headerHeight, 100));
        mHeaderVisibleHeight = Math.round(typedArray.getDimension(R.styleable.PullScrollView_headerVisibleHeight, 100));
        typedArray.recycle();

        // Centers the header so its hidden part is split above and below: height 300 and visible
        // height 200 give half 50, a rest top of -50 and a rest bottom of 250.
        int halfOfInvisibleHeight = Math.round((mHeaderHeight - mHeaderVisibleHeight) / 2f);
        mInitHeaderTop = - halfOfInvisibleHeight;
        mInitHeaderBottom = mHeaderVisibleHeight + halfOfInvisibleHeight;
    }

    @Override
    protected void onFinishInflate() {
        if (getChildCount() > 0) {
            mContentView = getChildAt(0);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (getScrollY() == 0) {
            isTop = true;
        }

        // Header parallax: scroll offset 200 gives move 30, so in that example the header sits at
        // -80 to 220.
        int move = Math.round(getScrollY() * SCROLL_RATIO_SMALL);
        mHeader.layout(mHeader.getLeft(), mInitHeaderTop - move, mHeader.getRight(), mInitHeaderBottom - move);

        if (mOnPullScrollListener != null) {
            mOnPullScrollListener.scroll(l, t, oldl, oldt);
        }
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Records the gesture origin and the header bounds before ScrollView can intercept the
        // gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mTouchDownY = ev.getY();
            mCurrentTop = mHeader.getTop();
            mCurrentBottom = mHeader.getBottom();
        }
        return super.onInterceptTouchEvent(ev);
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Compares screen Y with the header bottom in parent coordinates; touches above the ad are
        // refused.
        if (mHeader instanceof AdSlideView && ev.getRawY() < mHeader.getBottom()) { // 广告图广告高度以上不进行滚动效果
            return false;
        }
        if (mContentView != null) {
            doTouchEvent(ev);
        }
        // While a pull is active, true is returned without calling super, so ScrollView does not
        // scroll as well.
        return mEnableTouch || super.onTouchEvent(ev);
    }

    private void doTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_MOVE:
            doActionMove(event);
            break;
        case MotionEvent.ACTION_UP:
            // Resets only when the view is at the top; a release while scrolled keeps the current
            // flags.
            if (getScrollY() <= 0) {
                if (isNeedAnimation()) {
                    rollBackAnimation();
                    if (mOnPullScrollListener != null) {
                        mOnPullScrollListener.dragout();
                    }
                }
                if (getScrollY() == 0) {
                    mState = State.NORMAL;
                }
                isMoving = false;
                mEnableTouch = false;
            }
            break;
        }
    }

    private void doActionMove(MotionEvent event) {

        if (getScrollY() == 0) {
            mState = State.NORMAL;
            if (isTop) {
                isTop = false;
                mTouchDownY = event.getY();
            }
        }

        // Signed drag distance from the origin; a negative value means an upward drag.
        float value = event.getY() - mTouchDownY;

        if (value < 0 && mState == State.NORMAL) { // 向上滑动
            mState = State.UP;
        } else if (value > 0 && mState == State.NORMAL) { // 向下滑动
            mState = State.DOWN;
        }

        if (mState == State.UP) {
            if (!(value < 0)) {
                value = 0;
            }
            isMoving = false;
            mEnableTouch = false;
        } else if (mState == State.DOWN) {
            // The pull starts once the downward drag reaches the current scroll offset.
            if (getScrollY() <= value) {
                mEnableTouch = true;
                isMoving = true;
            }
            if (value < 0) {
                value = 0;
            }
        }

        if (isMoving) {
            // The content's rest bounds are stored on the first pull step and cleared by
            // rollBackAnimation, so isNeedAnimation is true only after a pull.
            if (mContentRect.isEmpty()) {
                mContentRect.set(mContentView.getLeft(), mContentView.getTop(),
                        mContentView.getRight(), mContentView.getBottom());
            }

            // 移动item布局
            float scrollValue = value * SCROLL_RATIO_SMALL;

            mCurrentTop = (int) (mInitHeaderTop + scrollValue);
            mCurrentBottom = (int) (mInitHeaderBottom + scrollValue);

            float scrollContentValue = value * SCROLL_RATIO_BIG;

            // 超出范围了，不再向下拉动
            int toY = mCurrentBottom - mHeaderVisibleHeight;
            // With drag 100, the header moves 15 and the content 30; with rest bottom 250 and
            // visible height 200, toY is 265 - 200 = 65, so content at top 0 moves to 30. Once the
            // content top passes toY, neither view is moved again.
            int contentTop = (int) (mContentRect.top + scrollContentValue);
            int contentBottom = (int) (mContentRect.bottom + scrollContentValue);
            if (contentTop <= toY) {
                mContentView.layout(mContentRect.left, contentTop, mContentRect.right, contentBottom);

                mHeader.layout(mHeader.getLeft(), mCurrentTop,
                        mHeader.getRight(), mCurrentBottom);
            }

            if (mOnPullScrollListener != null) {
                mOnPullScrollListener.drag();
            }
        }
    }

    public interface OnPullScrollListener {
        void dragout();
        void drag();
        void scroll(int l, int t, int oldl, int oldt);
    }

    private OnPullScrollListener mOnPullScrollListener;

    public void setOnPullScrollListener(OnPullScrollListener turnListener) {
        mOnPullScrollListener = turnListener;
    }

    private View mHeader;

    public void setHeader(View view) {
        mHeader = view;
    }

    /**
     * Both views are laid out at rest at once, and the translations only draw the way back: with
     * rest top -50 and current top -35, the header starts 15 px lower.
     */
    private void rollBackAnimation() {
        // 动画
        int tranY = Math.abs(mCurrentTop >= 0 ? mInitHeaderTop
                : mCurrentTop - mInitHeaderTop);

        TranslateAnimation tranAnim = new TranslateAnimation(0, 0, tranY, 0);
        tranAnim.setDuration(200);
        mHeader.startAnimation(tranAnim);
        mHeader.layout(mHeader.getLeft(), mInitHeaderTop,
                mHeader.getRight(), mInitHeaderBottom);
        TranslateAnimation innerAnim = new TranslateAnimation(0, 0, mContentView.getTop(), mContentRect.top);
        innerAnim.setDuration(200);
        mContentView.startAnimation(innerAnim);
        mContentView.layout(mContentRect.left, mContentRect.top,
                mContentRect.right, mContentRect.bottom);
        mContentRect.setEmpty();
    }

    private boolean isNeedAnimation() {
        return !mContentRect.isEmpty() && isMoving;
    }
}
