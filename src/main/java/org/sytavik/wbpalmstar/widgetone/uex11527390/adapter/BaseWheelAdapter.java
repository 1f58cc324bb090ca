/*
 * Base for wheel adapters that read from a list: it keeps the list, gives its size as the item
 * count, and hands subclasses the item at an index so they can make its text.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.adapter;

import android.content.Context;

import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uex11527390.view.wheel.AbstractWheelTextAdapter;

public abstract class BaseWheelAdapter<T> extends AbstractWheelTextAdapter {

    public static final int DEFAULT_LENGTH = -1;
    protected List<T> mList = null;

    public BaseWheelAdapter(Context context, List<T> list) {
        this(context, list, DEFAULT_LENGTH);
    }

    public BaseWheelAdapter(Context context, List<T> list, int maxLength) {
        super(context);

        // The list must not be null, since the count and every lookup call size on it.
        mList = list;
    }

    public T getItemData(int index) {
        // Out-of-range indexes give null instead of throwing, e.g. index 3 in a list of three
        // items.
        if (index < 0 || index >= mList.size()) {
            return null;
        }
        return mList.get(index);
    }

    @Override
    public int getItemsCount() {
        return mList.size();
    }
}
