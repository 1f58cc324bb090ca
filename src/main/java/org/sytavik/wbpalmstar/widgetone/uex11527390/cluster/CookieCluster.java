/*
 * Clusters device markers for a Baidu map view. getClusterList keeps the points inside the visible
 * box, flattens their coordinates into one array and groups them by on-screen distance at the
 * given zoom. It returns lone points unchanged and turns each larger group into a new cluster
 * point at the group's mean position. The static helpers are shared with CookieClusterGaode, so
 * changing them changes both maps.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.cluster;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 点聚合：可见范围内的点，在该缩放级别下屏幕距离不超过 DISTANCE 的归为一组；一组多点时合成聚合点
 */
public class CookieCluster {

    /**
     * 聚合距离，屏幕像素
     */
    static final double DISTANCE = 60;

    /**
     * Held by reference, not copied, so later changes to the caller's list are seen by later
     * calls.
     */
    private final List<BaiduPoint> mPointList;

    public CookieCluster(List<BaiduPoint> pointList) {
        mPointList = pointList;
    }

    public List<BaiduPoint> getClusterList(int zoom, LatLng leftTop, LatLng rightBottom) {
        List<BaiduPoint> shown = new ArrayList<>();
        for (BaiduPoint point : mPointList) {
            // leftTop supplies the top latitude and left longitude, and rightBottom the bottom
            // latitude and right longitude; the bounds are inclusive.
            if (inside(point.getLatLng().latitude, point.getLatLng().longitude,
                    leftTop.latitude, leftTop.longitude, rightBottom.latitude, rightBottom.longitude)) {
                shown.add(point);
            }
        }
        // Latitude sits at the even index and longitude at the odd one; the indices that group
        // returns are positions in shown.
        double[] places = new double[shown.size() * 2];
        for (int i = 0; i < shown.size(); i++) {
            places[2 * i] = shown.get(i).getLatLng().latitude;
            places[2 * i + 1] = shown.get(i).getLatLng().longitude;
        }
        List<BaiduPoint> result = new ArrayList<>();
        for (List<Integer> group : group(zoom, places)) {
            // Every group holds at least one index, so get(0) is always valid; the first point is
            // the group's seed.
            BaiduPoint first = shown.get(group.get(0));
            if (group.size() == 1) {
                result.add(first);
            } else {
                double[] center = center(group, places);
                // The cluster takes the first point's imei and name, uses type 3 and direction 0,
                // and is marked as a cluster.
                BaiduPoint cluster = new BaiduPoint(new LatLng(center[0], center[1]), true, first.getImei(), first.getName(), 3, 0);
                cluster.count = group.size();
                result.add(cluster);
            }
        }
        return result;
    }

    /**
     * Requires top >= bottom and left <= right; otherwise no point passes.
     */
    static boolean inside(double lat, double lng, double top, double left, double bottom, double right) {
        return lat <= top && lat >= bottom && lng >= left && lng <= right;
    }

    /**
     * 分组：每点归入第一个与其首点屏幕距离在 DISTANCE 内的组，否则自成一组
     *
     * @param places 纬度、经度依次排列
     * @return 各组的点序号
     */
    static List<List<Integer>> group(int zoom, double[] places) {
        // Projects to Web Mercator world pixels. At zoom 0 the world is 256 pixels wide and each
        // zoom step doubles that, so longitude 0, latitude 0 maps to (128, 128) at zoom 0.
        double scale = 256 * Math.pow(2, zoom);
        List<List<Integer>> groups = new ArrayList<>();
        List<double[]> firsts = new ArrayList<>();
        for (int i = 0; i < places.length / 2; i++) {
            double x = (places[2 * i + 1] + 180) / 360 * scale;
            double sin = Math.sin(Math.toRadians(places[2 * i]));
            double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * scale;
            int found = -1;
            // Each point is compared with each group's seed, not its center, and the loop stops at
            // the first group within DISTANCE, so the result depends on input order. For example,
            // two points at the same latitude 0.05 degrees apart in longitude are about 36 pixels
            // apart at zoom 10 and join, but about 146 pixels apart at zoom 12 and stay separate.
            for (int g = 0; g < firsts.size() && found < 0; g++) {
                if (Math.hypot(firsts.get(g)[0] - x, firsts.get(g)[1] - y) <= DISTANCE) {
                    found = g;
                }
            }
            if (found < 0) {
                firsts.add(new double[]{x, y});
                groups.add(new ArrayList<Integer>());
                found = groups.size() - 1;
            }
            groups.get(found).add(i);
        }
        return groups;
    }

    /**
     * 组内各点的平均位置
     */
    static double[] center(List<Integer> group, double[] places) {
        // Averages raw latitude and longitude, not projected pixels; for example (30, 120) and
        // (30.02, 120.04) give (30.01, 120.02). A group is never empty, so the division is always
        // safe.
        double lat = 0;
        double lng = 0;
        for (int i : group) {
            lat += places[2 * i];
            lng += places[2 * i + 1];
        }
        return new double[]{lat / group.size(), lng / group.size()};
    }
}
