/*
 * setProgress clamps to 0–100 and redraws. onDraw insets the track by half a "100%" bubble's width
 * on each side, so the bubble stays inside the view at both ends. onMeasure asks for the text
 * height plus 16dp.
 */
package com.geqian.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Small working replacement for FloatTextProgressBar, not served by Maven Central: a horizontal
 * bar drawn in the lower part of the view, filled to the progress (0 to 100), with the percentage
 * written in a bubble that floats above the end of the filled part.
 */
public class FloatTextProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int progress = 0;

    public FloatTextProgressBar(Context context) {
        this(context, null);
    }

    public FloatTextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) (paint.getTextSize() + 16 * density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float barHeight = 4 * density;
        float textWidth = paint.measureText("100%") + 8 * density;
        float left = getPaddingLeft() + textWidth / 2;
        float right = getWidth() - getPaddingRight() - textWidth / 2;
        float barBottom = getHeight() - getPaddingBottom();
        float barTop = barBottom - barHeight;
        float end = left + (right - left) * progress / 100f;

        paint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
        canvas.drawRect(left, barTop, right, barBottom, paint);
        paint.setColor(Color.rgb(0x08, 0xAD, 0x9C));
        canvas.drawRect(left, barTop, end, barBottom, paint);

        float bubbleBottom = barTop - 2 * density;
        float bubbleTop = bubbleBottom - paint.getTextSize() - 6 * density;
        canvas.drawRoundRect(end - textWidth / 2, bubbleTop, end + textWidth / 2, bubbleBottom,
                3 * density, 3 * density, paint);
        paint.setColor(Color.WHITE);
        canvas.drawText(progress + "%", end, bubbleBottom - 3 * density - paint.descent(), paint);
    }
}
