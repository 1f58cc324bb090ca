/*
 * Represents one marker on a Gaode map, the counterpart of BaiduPoint that uses the AMap LatLng
 * type. CookieClusterGaode builds clusters from it with type 3 and count equal to the group size.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.cluster;

import com.amap.api.maps.model.LatLng;

/**
 * 高德地图上的一个设备点，或 count 个设备的聚合点（type 3）
 */
public class GaodePoint {

    private final LatLng latLng;
    private final boolean isCluster;
    private final int type;
    private final int direction;
    private final String imei;
    private final String name;
    /**
     * Package-private with a default of 1; only clustering code in the same package changes it.
     */
    int count = 1;

    /**
     * Takes type and direction before imei and name, the reverse of BaiduPoint, so take care when
     * moving code between the two.
     */
    public GaodePoint(LatLng latLng, boolean isCluster, int type, int direction, String imei, String name) {
        this.latLng = latLng;
        this.isCluster = isCluster;
        this.type = type;
        this.direction = direction;
        this.imei = imei;
        this.name = name;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public int getType() {
        return type;
    }

    public int getDirection() {
        return direction;
    }

    public String getImei() {
        return imei;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
}
