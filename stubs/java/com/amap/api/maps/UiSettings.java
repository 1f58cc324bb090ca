/*
 * Stand-in for the AMap gesture settings (see MapView): it takes the settings the app makes and keeps
 * none of them, as the plain map view knows no gesture but a tap.
 */
package com.amap.api.maps;

public class UiSettings {

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setTiltGesturesEnabled(boolean enabled) {
    }
}
