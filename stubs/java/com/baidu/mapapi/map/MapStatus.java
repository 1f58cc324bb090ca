/*
 * Stand-in for the Baidu map's camera state, which no registry serves. A Builder's unset zoom or
 * target leaves the map's own when the status is applied.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {

    /**
     * Rotation and overlook are not kept, so a status always reads as flat and north-up.
     */
    public final float zoom;
    public final LatLng target;
    public final Point targetScreen;

    MapStatus(float zoom, LatLng target, Point targetScreen) {
        this.zoom = zoom;
        this.target = target;
        this.targetScreen = targetScreen;
    }

    public static class Builder {
        private float zoom = Float.NaN;
        private LatLng target;
        private Point targetScreen;

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder targetScreen(Point point) {
            targetScreen = point;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(zoom, target, targetScreen);
        }
    }
}
