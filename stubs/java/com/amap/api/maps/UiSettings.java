/*
 * Stand-in for the AMap gesture settings (see MapView): it keeps what is set.
 */
package com.amap.api.maps;

public class UiSettings {

    private boolean mRotate = true;
    private boolean mTilt = true;

    public void setRotateGesturesEnabled(boolean enabled) {
        mRotate = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        mTilt = enabled;
    }
}
