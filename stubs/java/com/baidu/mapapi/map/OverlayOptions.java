/*
 * Stand-in for the Baidu map's overlay options, which no registry serves.
 */
package com.baidu.mapapi.map;

import plainmap.PlainMapView;

public abstract class OverlayOptions {

    abstract Overlay create(PlainMapView view);
}
