/*
 * Callbacks at the start and end of a wheel's scrolling.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.view.wheel;

public interface MyOnWheelScrollListener {

    void onScrollingStarted(MyWheelView wheel);
    
    void onScrollingFinished(MyWheelView wheel);
}
