/*
 * Shows a horizontal pager of ad images loaded with Glide from a URL list, with a row of dot
 * indicators and a close button, and can advance by itself. setAdImageUrls copies the list and
 * rebuilds the dots and the adapter state. startPlay posts mImageSlideTask after mDuration; the
 * task moves the pager one page on, and onPageSelected then updates the dots and posts the task
 * again, so the loop runs until stopPlay or detach. In auto mode the adapter reports 1000 times
 * the image count and paging starts at 100 times that count, so a position maps to an image by
 * modulo and swiping looks endless.
 */
package com.android.lib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.lib.R;
import com.android.lib.utils.DipPixelUtil;
import com.android.lib.utils.HandlerUtil;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/** 广告标层图轮播控件
 */
public class AdSlideView extends LinearLayout implements ViewPager.OnPageChangeListener{
    /**
     * Delay between slides in milliseconds, used when the duration attribute is absent.
     */
    private static final int DEFULT_DURATION = 3000;
    private DefaultViewPager mViewPager;
    private LinearLayout mIndicatorContainer;
    private View mAdClose;
    private int mDuration = DEFULT_DURATION;
    private boolean mIsAuto = true;
    /**
     * Holds one dot per image; it stays null when there are fewer than two images, and
     * setImageBackground is only reached when there are at least two.
     */
    private ImageView[] mIndicator;
    private AdAdapter mAdAdapter;
    private OnAdCloseListener mAdCloseListener;
    private OnAdClickListener mAdClickListener;

    private List<String> mAdImageUrls = new ArrayList<>();
    /**
     * Holds the pager position, not the image index; the image index is mCurrentItem modulo the
     * image count.
     */
    private int mCurrentItem = 0;

    /**
     * stopPlay removes the task before each post, so at most one slide task is queued at a time.
     */
    private HandlerUtil.StaticHandler mHandler = new HandlerUtil.StaticHandler();

    public AdSlideView(Context context) {
        this(context, null);
    }

    public AdSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads autoPlay (default true) and duration (default 3000 ms) from XML attributes.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AdSlideView);
        mIsAuto = typedArray.getBoolean(R.styleable.AdSlideView_autoPlay, true);
        mDuration = typedArray.getInt(R.styleable.AdSlideView_duration, DEFULT_DURATION);
        typedArray.recycle();
        initUI();
    }
    private void initUI() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.ad_slide_view, this);
        mIndicatorContainer = contentView.findViewById(R.id.ad_indicator_container);
        mViewPager = contentView.findViewById(R.id.ad_image_container);
        mAdClose = contentView.findViewById(R.id.ad_close_btn);
        mAdClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdCloseListener != null) {
                    mAdCloseListener.OnAdClose();
                }
            }
        });
    }

    /**
     * The list is copied, so later changes to the caller's list do not reach the pager; a null
     * argument makes addAll throw.
     */
    public void setAdImageUrls(List<String> ads) {
        mAdImageUrls.clear();
        mAdImageUrls.addAll(ads);
        mIndicator = null;
        initAdSlideViewData();
    }
    /**
     * The cast needs the indicator container to sit inside a RelativeLayout; the dip value is
     * converted to pixels before it is applied.
     */
    public void setBottomMaginMultiple(int bottomMarginDip) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIndicatorContainer.getLayoutParams();
        params.bottomMargin = DipPixelUtil.dip2px(getContext(), bottomMarginDip);
        mIndicatorContainer.setLayoutParams(params);
    }
    public void setAdCloseListener(OnAdCloseListener closeListener) {
        mAdCloseListener = closeListener;
    }
    public void setAdClickListener(OnAdClickListener clickListener) {
        mAdClickListener = clickListener;
    }
    /**
     * Clearing first keeps repeated calls from stacking tasks; with zero or one image nothing is
     * scheduled.
     */
    public void startPlay() {
        stopPlay();
        if (mAdImageUrls != null && mAdImageUrls.size() > 1) {
            mHandler.postDelayed(mImageSlideTask, mDuration);
        }
    }
    public void setCloseEnable(boolean isEnable) {
        if (isEnable) {
            mAdClose.setVisibility(View.VISIBLE);
        } else {
            mAdClose.setVisibility(View.GONE);
        }
    }

    public void stopPlay() {
        mHandler.removeCallbacks(mImageSlideTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mIsAuto) {
            startPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The task holds this view, so it stops while the view is off the window.
        stopPlay();
        super.onDetachedFromWindow();
    }
    private void initAdSlideViewData() {
        if (mAdImageUrls == null) return;
        // Dots are 10 dip squares with 3 dip margins and a doubled bottom margin; all of them
        // share one params object.
        int indicatorSize = DipPixelUtil.dip2px(getContext(), 10);
        int margin = DipPixelUtil.dip2px(getContext(), 3);
        LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
        indicatorParams.topMargin = margin;
        indicatorParams.rightMargin = margin ;
        indicatorParams.bottomMargin = margin * 2;
        indicatorParams.leftMargin = margin;

        mIndicatorContainer.removeAllViews();

        // A single image gets no dots.
        if (mAdImageUrls.size() > 1) {
            mIndicator = new ImageView[mAdImageUrls.size()];
            for (int i = 0; i < mIndicator.length; i++) {
                ImageView indicatorImg = new ImageView(getContext());
                indicatorImg.setLayoutParams(indicatorParams);
                mIndicator[i] = indicatorImg;
                if (i == 0) {
                    mIndicator[i].setBackgroundResource(R.drawable.ad_view_indicator_focus);
                } else {
                    mIndicator[i].setBackgroundResource(R.drawable.ad_view_indicator_blur);
                }
                mIndicatorContainer.addView(mIndicator[i]);
            }
        }

        // The adapter and the listeners are attached only on the first call; later calls only
        // refresh the data.
        if (mAdAdapter == null) {
            mAdAdapter = new AdAdapter();
            mViewPager.setAdapter(mAdAdapter);
            mViewPager.setOnPageChangeListener(this);
            mViewPager.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean isConsumer = false;
                    // Any touch action except UP and CANCEL pauses the auto-advance, so it cannot
                    // jump pages mid-drag. UP or CANCEL resumes it only in auto mode.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            if (mIsAuto) {
                                startPlay();
                            }
                            break;

                        default:
                            stopPlay();
                            break;
                    }
                    // With one image the pager is reset to offset 0 and the touch is consumed, so
                    // it cannot be swiped.
                    if (mAdImageUrls.size() == 1) {
                        mViewPager.scrollTo(0, 0);
                        isConsumer = true;
                    } else {
                        isConsumer = false;
                    }
                    return isConsumer;
                }
            });
        }
        // Starts in the middle of the virtual range: with 4 images the position is 400, 400 % 4 =
        // 0 shows the first image, and the count of 4000 leaves room to swipe both ways.
        if (mAdImageUrls.size() > 1 && mIsAuto) {
            mCurrentItem = mAdImageUrls.size() * 100;
        }
        mAdAdapter.notifyDataSetChanged();
        // Otherwise mCurrentItem keeps its earlier value.
        mViewPager.setCurrentItem(mCurrentItem, true);
        mViewPager.setOffscreenPageLimit(1);

        if (mIsAuto) {
            startPlay();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Maps the position to a dot, e.g. position 401 with 4 images lights dot 1; posting the task
     * again restarts the full delay after a manual swipe too.
     */
    @Override
    public void onPageSelected(int postion) {
        mCurrentItem = postion;
        if (mAdImageUrls.size() > 1) {
            setImageBackground(postion % mAdImageUrls.size());
            if (mIsAuto) {
                startPlay();
            }
        }
    }

    /**
     * Does not post itself again: moving the pager triggers onPageSelected, and that call
     * schedules the next step.
     */
    private Runnable mImageSlideTask = new Runnable() {
        @Override
        public void run() {
            mCurrentItem ++;
            mViewPager.setCurrentItem(mCurrentItem);
        }
    };

    /**
     * Only the dot at selectItems gets the focus drawable; all the others get the blur one.
     */
    private void setImageBackground(int selectItems){
        for(int i=0; i<mIndicator.length; i++){
            if(i == selectItems){
                mIndicator[i].setBackgroundResource(R.drawable.ad_view_indicator_focus);
            } else {
                mIndicator[i].setBackgroundResource(R.drawable.ad_view_indicator_blur);
            }
        }
    }
    public class AdAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Auto mode multiplies the size by 1000 to give a long virtual range; manual mode
            // shows each image once.
            int count;
            if (mIsAuto) {
                count = mAdImageUrls == null ? 0 : mAdImageUrls.size() * 1000;
            } else {
                count = mAdImageUrls == null ? 0 : mAdImageUrls.size();
            }
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView adImage = new ImageView(getContext());
            adImage.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            adImage.setScaleType(ImageView.ScaleType.FIT_XY);
            // The modulo maps a virtual position back to a list index, e.g. position 402 with 4
            // URLs loads URL 2.
            Glide.with(getContext()).load(mAdImageUrls.get(position % mAdImageUrls.size())).into(adImage);
            adImage.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reports the image index, not the pager position.
                    int adIndex = position % mAdImageUrls.size();
                    if (mAdClickListener != null) {
                        mAdClickListener.OnAdClick(adIndex);
                    }
                }
            });

            container.addView(adImage, 0);

            return adImage;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, so new URLs
            // are loaded.
            return POSITION_NONE;
        }
    }
    public interface OnAdCloseListener {
        public void OnAdClose();
    }
    public interface OnAdClickListener {
        public void OnAdClick(int adIndex);
    }
}
