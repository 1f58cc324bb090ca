/*
 * Makes a ListView measure every row by replacing the parent's height limit with an AT_MOST bound
 * too large to reach, so it fits inside a scrolling parent.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动的列表：高度随全部行展开，用在可滚动的页面里
 */
public class CustomListView extends ListView {

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The shift by two keeps the size inside the bits a MeasureSpec leaves beside its two mode
        // bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
