/*
 * Wheel adapter that shows the elements of an array as text, returning CharSequence elements as
 * they are and calling toString on all others.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.view.wheel;

import android.content.Context;

public class MyArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
    // items
    private T items[];
    
    /**
     * Constructor
     * @param context the current context
     * @param items the wheel items
     */
    public MyArrayWheelAdapter(Context context, T items[]) {
        super(context);
        
        // Get items
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        // Indices outside 0 to length minus 1 return null instead of throwing.
        if (index >= 0 && index < items.length) {
            T item = items[index];
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // The array is stored by reference, so the count follows its current length.
        return items.length;
    }


}
