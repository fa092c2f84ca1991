/*
 * Makes a ViewPager that ignores user swipes while its scroll flag is false. The flag starts false
 * and no code shown changes it, so page changes must come from code.
 */
package com.fenrania.xpzpiles.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {
    private boolean isCanSrcoll = false;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && stops before super whenever the flag is false, so the pager neither takes nor
        // handles the gesture.
        return isCanSrcoll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isCanSrcoll && super.onTouchEvent(ev);
    }
}
