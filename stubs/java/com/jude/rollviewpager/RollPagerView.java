package com.jude.rollviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.jude.rollviewpager.hintview.ColorPointHintView;

/**
 * Small working replacement for the RollViewPager library, not served by Maven Central: a
 * ViewPager over the adapter's pages with the hint view's points at its bottom centre. With a
 * play delay set, it moves to the next page (after the last, back to the first) every delay
 * milliseconds while it is attached to a window and has more than one page.
 */
public class RollPagerView extends FrameLayout {

    private final ViewPager viewPager;
    private ColorPointHintView hintView;
    private int playDelay = 0;

    private final Runnable playNext = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getCount());
            }
            schedulePlay();
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (hintView != null) {
                    hintView.setCurrent(position);
                }
            }
        });
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                showHint();
            }
        });
        showHint();
    }

    public void setHintView(ColorPointHintView hintView) {
        if (this.hintView != null) {
            removeView(this.hintView);
        }
        this.hintView = hintView;
        addView(hintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        showHint();
    }

    public void setPlayDelay(int playDelay) {
        this.playDelay = playDelay;
        schedulePlay();
    }

    private void showHint() {
        if (hintView != null && viewPager.getAdapter() != null) {
            hintView.setCount(viewPager.getAdapter().getCount());
            hintView.setCurrent(viewPager.getCurrentItem());
        }
    }

    private void schedulePlay() {
        removeCallbacks(playNext);
        if (playDelay > 0 && isAttachedToWindow()) {
            postDelayed(playNext, playDelay);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedulePlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(playNext);
        super.onDetachedFromWindow();
    }
}
