/*
 * A ViewPager whose touch handling catches IllegalArgumentException thrown by the base class and
 * logs its message, so a bad touch sequence is dropped instead of crashing the app.
 */
package com.android.lib.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class DefaultViewPager extends ViewPager {

	public DefaultViewPager(Context context) {
		super(context);
	}

	public DefaultViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = false;
		// When the exception is caught, the result stays false and the event counts as not
		// handled.
		try {
			result = super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			Log.e("DefaultViewPager", e.getMessage());
		}
		return result;
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = false;
		try {
			result = super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			Log.e("DefaultViewPager", e.getMessage());
		}
		return result;
	}

}
