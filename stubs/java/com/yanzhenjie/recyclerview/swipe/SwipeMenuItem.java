package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Small working replacement for the swipe-menu 1.0 API, not served by Maven Central: one menu
 * button, built with setters that return the item. Its view is the background with the image
 * above the text (an empty text is left out); width and height are pixels or a LayoutParams
 * constant (MATCH_PARENT fills the row's height).
 */
public class SwipeMenuItem {

    private final Context context;
    private int backgroundRes;
    private int imageRes;
    private String text;
    int width;
    int height;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public SwipeMenuItem setBackgroundDrawable(int resId) {
        this.backgroundRes = resId;
        return this;
    }

    public SwipeMenuItem setImage(int resId) {
        this.imageRes = resId;
        return this;
    }

    public SwipeMenuItem setText(String text) {
        this.text = text;
        return this;
    }

    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }

    View createView() {
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        view.setClickable(true);
        if (backgroundRes != 0) {
            view.setBackgroundResource(backgroundRes);
        }
        if (imageRes != 0) {
            ImageView image = new ImageView(context);
            image.setImageResource(imageRes);
            view.addView(image);
        }
        if (!TextUtils.isEmpty(text)) {
            TextView label = new TextView(context);
            label.setText(text);
            label.setGravity(Gravity.CENTER);
            view.addView(label);
        }
        return view;
    }
}
