/*
 * LinearLayoutManager whose vertical scrolling can be turned on and off; isScrollEnabled starts
 * false, so vertical scrolling is blocked until setScrollEnabled(true) is called.
 */
package com.ww.instructlibrary.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

public class ScrollEnabledLinearLayoutManager extends LinearLayoutManager {
    private boolean isScrollEnabled;

    public ScrollEnabledLinearLayoutManager(Context context) {
        super(context);
    }

    public ScrollEnabledLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public ScrollEnabledLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setScrollEnabled(boolean enabled) {
        this.isScrollEnabled = enabled;
    }

    /**
     * Both the flag and the parent's own orientation check must allow it, so a horizontal layout
     * never scrolls vertically.
     */
    @Override
    public boolean canScrollVertically() {
        //Similarly you can customize "canScrollHorizontally()" for managing horizontal scroll
        return isScrollEnabled && super.canScrollVertically();
    }
}
