/*
 * Carries a list of alarms behind a success flag and a message; each alarm has an id, device name,
 * alarm type, receive time, IMEI and position.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.bean;

import java.util.List;

/**
 * 车挂报警列表
 */
public class WarnListBean {

    private boolean success;
    private String msg;
    private List<ObjBean> obj;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String id;
        private String name;
        /**
         * The type and the time are kept as strings; this class does no parsing.
         */
        private String warn_type;
        private String receive_time;
        private String imei;
        /**
         * Named latitude and longitude here, without the F suffix the other beans use, and read as
         * 0.0 when absent.
         */
        private double latitude;
        private double longitude;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getWarn_type() {
            return warn_type;
        }

        public String getReceive_time() {
            return receive_time;
        }

        public String getImei() {
            return imei;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }
}
