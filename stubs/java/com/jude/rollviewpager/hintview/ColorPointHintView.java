package com.jude.rollviewpager.hintview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Small working replacement for the RollViewPager library, not served by Maven Central: a row of
 * points, one a page, the current page's point in the focus colour and the others in the normal
 * colour. RollPagerView tells it the page count and the current page.
 */
public class ColorPointHintView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int focusColor;
    private final int normalColor;
    private final float diameter;
    private int count = 0;
    private int current = 0;

    public ColorPointHintView(Context context, int focusColor, int normalColor) {
        super(context);
        this.focusColor = focusColor;
        this.normalColor = normalColor;
        diameter = 8 * context.getResources().getDisplayMetrics().density;
    }

    public void setCount(int count) {
        this.count = count;
        requestLayout();
        invalidate();
    }

    public void setCurrent(int current) {
        this.current = current;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (count * diameter * 2), widthMeasureSpec),
                resolveSize((int) (diameter * 2), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? focusColor : normalColor);
            canvas.drawCircle(diameter * (2 * i + 1), diameter, diameter / 2, paint);
        }
    }
}
