/*
 * Stand-in for the Baidu map's gesture settings, which no registry serves: it keeps what is set.
 */
package com.baidu.mapapi.map;

public class UiSettings {

    private boolean mCompass = true;
    private boolean mOverlooking = true;
    private boolean mRotate = true;

    public void setCompassEnabled(boolean enabled) {
        mCompass = enabled;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        mOverlooking = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        mRotate = enabled;
    }
}
