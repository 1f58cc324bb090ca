/*
 * Represents one marker on a Baidu map: either a single device, or a cluster that CookieCluster
 * builds with type 3 and count set to the group size. Every field except count is final.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.cluster;

import com.baidu.mapapi.model.LatLng;

/**
 * 百度地图上的一个设备点，或 count 个设备的聚合点（type 3）
 */
public class BaiduPoint {

    private final LatLng latLng;
    private final boolean isCluster;
    private final String imei;
    private final String name;
    private final int type;
    private final int direction;
    /**
     * Package-private and 1 by default, so a single point reports itself; only code in the same
     * package, such as CookieCluster, raises it for clusters.
     */
    int count = 1;

    /**
     * The argument order differs from GaodePoint: here imei and name come before type and
     * direction.
     */
    public BaiduPoint(LatLng latLng, boolean isCluster, String imei, String name, int type, int direction) {
        this.latLng = latLng;
        this.isCluster = isCluster;
        this.imei = imei;
        this.name = name;
        this.type = type;
        this.direction = direction;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public String getImei() {
        return imei;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getDirection() {
        return direction;
    }

    public int getCount() {
        return count;
    }
}
