/*
 * Stand-in for an overlay on the Baidu map, which no registry serves.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

import plainmap.PlainMapView;

public class Overlay {

    final PlainMapView view;
    final PlainMapView.Shape shape;
    private Bundle mExtraInfo;

    Overlay(PlainMapView view, PlainMapView.Shape shape) {
        this.view = view;
        this.shape = shape;
        shape.owner = this;
    }

    public void setExtraInfo(Bundle extraInfo) {
        mExtraInfo = extraInfo;
    }

    public Bundle getExtraInfo() {
        return mExtraInfo;
    }

    public void remove() {
        view.remove(shape);
    }
}
