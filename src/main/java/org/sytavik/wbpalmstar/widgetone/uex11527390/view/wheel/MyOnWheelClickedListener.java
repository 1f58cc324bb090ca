/*
 * Receives the wheel and the index of a clicked item.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.view.wheel;

public interface MyOnWheelClickedListener {
    void onItemClicked(MyWheelView wheel, int itemIndex);
}
