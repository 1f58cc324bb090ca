/*
 * Clusters markers for a Gaode map the same way CookieCluster does. It reuses CookieCluster's
 * package-private inside, group and center helpers, so both maps split points identically and only
 * the point and LatLng types differ.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.cluster;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 高德地图的点聚合，规则同 CookieCluster
 */
public class CookieClusterGaode {

    /**
     * Kept by reference, so later edits to the caller's list change the next result.
     */
    private final List<GaodePoint> mPointList;

    public CookieClusterGaode(List<GaodePoint> pointList) {
        mPointList = pointList;
    }

    public List<GaodePoint> getClusterList(int zoom, LatLng leftTop, LatLng rightBottom) {
        List<GaodePoint> shown = new ArrayList<>();
        for (GaodePoint point : mPointList) {
            // Uses the same corner order and inclusive bounds as the Baidu version.
            if (CookieCluster.inside(point.getLatLng().latitude, point.getLatLng().longitude,
                    leftTop.latitude, leftTop.longitude, rightBottom.latitude, rightBottom.longitude)) {
                shown.add(point);
            }
        }
        double[] places = new double[shown.size() * 2];
        for (int i = 0; i < shown.size(); i++) {
            places[2 * i] = shown.get(i).getLatLng().latitude;
            places[2 * i + 1] = shown.get(i).getLatLng().longitude;
        }
        List<GaodePoint> result = new ArrayList<>();
        for (List<Integer> group : CookieCluster.group(zoom, places)) {
            GaodePoint first = shown.get(group.get(0));
            if (group.size() == 1) {
                result.add(first);
            } else {
                double[] center = CookieCluster.center(group, places);
                // GaodePoint takes type and direction before imei and name, so the argument order
                // differs from the BaiduPoint call.
                GaodePoint cluster = new GaodePoint(new LatLng(center[0], center[1]), true, 3, 0, first.getImei(), first.getName());
                // count is package-private on GaodePoint, so this assignment only compiles within
                // the cluster package.
                cluster.count = group.size();
                result.add(cluster);
            }
        }
        return result;
    }
}
