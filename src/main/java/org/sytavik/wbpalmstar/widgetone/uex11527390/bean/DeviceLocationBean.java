/*
 * Location reply for one device. The top level holds a success flag, a message and a time. obj
 * holds the device's name, imei, model and info-window status, and obj.redisObj holds the position
 * and status readings. Callers reach the coordinates through two levels, obj and then redisObj,
 * and either level stays null if it was not filled.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.bean;

/**
 * 设备位置：latitude/longitude 为 WGS-84，latitudeF/longitudeF 为百度坐标
 */
public class DeviceLocationBean {

    private boolean success;
    private String msg;
    private long time;
    private ObjBean obj;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public long getTime() {
        return time;
    }

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private String name;
        private String imei;
        private String model;
        private String infoWindowStatus;
        private RedisObjBean redisObj;

        public String getName() {
            return name;
        }

        public String getImei() {
            return imei;
        }

        public String getModel() {
            return model;
        }

        public String getInfoWindowStatus() {
            return infoWindowStatus;
        }

        public RedisObjBean getRedisObj() {
            return redisObj;
        }

        public static class RedisObjBean {
            /**
             * Boxed Double, so a missing coordinate stays null, and unboxing it into a double
             * throws NullPointerException.
             */
            private Double latitude;
            private Double longitude;
            private Double latitudeF;
            private Double longitudeF;
            /**
             * Primitive int, so a missing value reads as 0 and cannot be told apart from a real 0.
             */
            private int dianliang;
            /**
             * Times, codes, scene and speed are kept as the strings received. No parsing or unit
             * conversion happens here.
             */
            private String current_time;
            private String locate_time;
            private String park_time;
            private String station_code;
            private String locate_type;
            private String scene;
            private String speed;

            public Double getLatitude() {
                return latitude;
            }

            public Double getLongitude() {
                return longitude;
            }

            public Double getLatitudeF() {
                return latitudeF;
            }

            public Double getLongitudeF() {
                return longitudeF;
            }

            public int getDianliang() {
                return dianliang;
            }

            public String getCurrent_time() {
                return current_time;
            }

            public String getLocate_time() {
                return locate_time;
            }

            public String getPark_time() {
                return park_time;
            }

            public String getStation_code() {
                return station_code;
            }

            public String getLocate_type() {
                return locate_type;
            }

            public String getScene() {
                return scene;
            }

            public String getSpeed() {
                return speed;
            }
        }
    }
}
