/*
 * Carries a located position: a success flag and a LocationBean with double coordinates. Unlike
 * the other response beans it has no msg field.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.bean;

/**
 * 基站位置
 */
public class StationGetBean {

    private boolean success;
    private LocationBean location;

    public boolean isSuccess() {
        return success;
    }

    public LocationBean getLocation() {
        return location;
    }

    public static class LocationBean {
        /**
         * These read as 0.0 when absent, so check isSuccess first.
         */
        private double latitudeF;
        private double longitudeF;

        public double getLatitudeF() {
            return latitudeF;
        }

        public double getLongitudeF() {
            return longitudeF;
        }
    }
}
