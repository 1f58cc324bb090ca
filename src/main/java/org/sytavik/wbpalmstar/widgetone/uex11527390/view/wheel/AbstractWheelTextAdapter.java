/*
 * Defines the data MyWheelView reads: a row count and the text for each row index. MyWheelView
 * asks for text only for indexes from 0 to count minus one.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.view.wheel;

import android.content.Context;

/**
 * 滚轮的文字数据：条数与每一条的文字
 */
public abstract class AbstractWheelTextAdapter {

    protected Context context;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);
}
