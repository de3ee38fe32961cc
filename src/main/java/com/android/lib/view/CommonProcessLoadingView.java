/*
 * A LinearLayout that inflates a loading layout with a text label, fades in over 500 ms when it is
 * made visible and fades out when it is made gone. The empty click listener makes the view
 * clickable, so it takes the touches meant for the views beneath it.
 */
package com.android.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.lib.R;

public class CommonProcessLoadingView extends LinearLayout {
    private TextView mDescTv;

    public CommonProcessLoadingView(Context context) {
        this(context, null);
    }
    public CommonProcessLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    private void initUI(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.common_process_loading_view, this);
        mDescTv = contentView.findViewById(R.id.process_loading_view_text);
        setOnClickListener(null);
    }
    public void setText(String desc) {
        mDescTv.setText(desc);
    }
    @Override
    public void setVisibility(int visibility) {
        // Clearing first stops a half-run fade; INVISIBLE gets no animation, and the visibility is
        // always set at the end.
        clearAnimation();
        AlphaAnimation animation = null;
        if (visibility == View.VISIBLE) {
            animation = new AlphaAnimation(0.0f, 1.0f);
        } else if (visibility == View.GONE) {
            animation = new AlphaAnimation(1.0f, 0.0f);
        }
        if (animation != null) {
            animation.setDuration(500);
            startAnimation(animation);
        }
        super.setVisibility(visibility);
    }
}
