/*
 * Turns a device's model and timestamps into a status code and label for display. The checks run
 * in a fixed order: offline first, then any model other than 1 is simply online. Model 1 devices
 * are then classed as moving, parked with no park time, or parked with a duration.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.utils;

import org.sytavik.wbpalmstar.widgetone.uex11527390.data.StatusData;

/**
 * 设备状态。编号即地图标注：1 静止（红），2 离线（灰），4 行驶、在线（绿）；0 为未启用，3 为聚合点
 */
public class StatusU {

    /**
     * 有线设备（model 1）10 分钟、无线设备一天无通讯即离线
     */
    private static final long OFFLINE_WIRED = 10 * 60 * 1000L;
    private static final long OFFLINE_WIRELESS = 24 * 60 * 60 * 1000L;

    /**
     * @param systemTime  服务器时间
     * @param currentTime 最后通讯时间，0 为无
     * @param locateTime  最后定位时间
     * @param parkTime    停车时间，0 为无
     */
    public static StatusData getStatus(int model, long systemTime, long currentTime, long locateTime, long parkTime, int speed) {
        long offline = model == 1 ? OFFLINE_WIRED : OFFLINE_WIRELESS;
        // A last contact time of 0 or a gap above the limit means offline; for example, a model 1
        // device with a 600001 ms gap is offline.
        if (currentTime == 0 || systemTime - currentTime > offline) {
            return new StatusData(2, "离线");
        }
        if (model != 1) {
            return new StatusData(4, "在线");
        }
        // Speed alone is not enough: the last fix must also be inside the same offline window.
        if (speed > 0 && systemTime - locateTime <= offline) {
            return new StatusData(4, "行驶");
        }
        if (parkTime == 0) {
            return new StatusData(1, "静止");
        }
        // For example, 1501 minutes parked gives 1天1小时1分. Under an hour only minutes show, such as
        // 59分. A park time after the server time counts as 0.
        long minutes = Math.max(0, systemTime - parkTime) / 60000;
        String duration = (minutes >= 1440 ? minutes / 1440 + "天" : "")
                + (minutes >= 60 ? minutes % 1440 / 60 + "小时" : "") + minutes % 60 + "分";
        return new StatusData(1, "静止" + duration);
    }
}
