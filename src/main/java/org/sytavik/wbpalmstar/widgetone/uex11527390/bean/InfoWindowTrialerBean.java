/*
 * Carries one response about a trailer device: a success flag, a message, the server time and an
 * ObjBean with the device's identity, whose RedisobjBean holds the latest position and status.
 * Callers should check isSuccess before reading obj, which stays null when the response has none.
 * Values are read through getters, and only the coordinates in RedisobjBean can be changed
 * afterwards.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.bean;

/**
 * 车挂设备的当前点与信息框内容
 */
public class InfoWindowTrialerBean {

    private boolean success;
    private String msg;
    /**
     * 服务器时间，毫秒
     */
    private long time;
    /**
     * Stays null when nothing fills it, so getObj().getRedisObj() needs a null check at both
     * steps.
     */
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
        private String model;
        private String model_name;
        private String imei;
        /**
         * This is an int, so a missing value reads as 0 rather than null.
         */
        private int share_id;
        /**
         * Holds the device's latest state and can be null, just like obj.
         */
        private RedisobjBean redisObj;

        public String getName() {
            return name;
        }

        public String getModel() {
            return model;
        }

        public String getModel_name() {
            return model_name;
        }

        public String getImei() {
            return imei;
        }

        public int getShare_id() {
            return share_id;
        }

        public RedisobjBean getRedisObj() {
            return redisObj;
        }

        /**
         * Shares its simple name with InfoWindowBean.ObjBean.RedisobjBean but is a separate type
         * with more fields, so import or qualify it through its outer class.
         */
        public static class RedisobjBean {
            /**
             * The coordinates are doubles, so a missing value reads as 0.0, which is a real point
             * on the map rather than an absent one.
             */
            private double latitudeF;
            private double longitudeF;
            private String scene;
            private String station_code;
            private String locate_type;
            /**
             * Speed, direction and the times are strings, so callers that need numbers or dates
             * must parse them and handle a null or malformed value.
             */
            private String speed;
            private String current_time;
            private String locate_time;
            private String park_time;
            private String direction;
            /**
             * Like share_id this is an int, so an absent value reads as 0.
             */
            private int dianliang;
            private String acc_status;
            private String car_vin;
            private String volt;
            private String iccid;
            private String removed;
            private String workmode;

            public double getLatitudeF() {
                return latitudeF;
            }

            /**
             * These are the only setters in the bean: a caller can overwrite the coordinates after
             * loading, and every later reader of this object sees the new values.
             */
            public void setLatitudeF(double latitudeF) {
                this.latitudeF = latitudeF;
            }

            public double getLongitudeF() {
                return longitudeF;
            }

            public void setLongitudeF(double longitudeF) {
                this.longitudeF = longitudeF;
            }

            public String getScene() {
                return scene;
            }

            public String getStation_code() {
                return station_code;
            }

            public String getLocate_type() {
                return locate_type;
            }

            public String getSpeed() {
                return speed;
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

            public String getDirection() {
                return direction;
            }

            public int getDianliang() {
                return dianliang;
            }

            public String getAcc_status() {
                return acc_status;
            }

            public String getCar_vin() {
                return car_vin;
            }

            public String getVolt() {
                return volt;
            }

            public String getIccid() {
                return iccid;
            }

            public String getRemoved() {
                return removed;
            }

            public String getWorkmode() {
                return workmode;
            }
        }
    }
}
