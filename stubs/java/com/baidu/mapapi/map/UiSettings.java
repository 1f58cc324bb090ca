/*
 * Stand-in for the Baidu map's gesture settings, which no registry serves: it takes the settings the
 * app makes and keeps none of them, as the plain map view draws no compass and knows no gesture but
 * a tap.
 */
package com.baidu.mapapi.map;

public class UiSettings {

    public void setCompassEnabled(boolean enabled) {
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }
}
