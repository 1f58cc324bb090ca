/*
 * Carries a list of past positions behind a success flag and a message; each position has a locate
 * time string and double coordinates. Check isSuccess before using obj, which may be null or
 * empty.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.bean;

import java.util.List;

/**
 * 一段时间内的历史位置，按时间先后
 */
public class PathBean {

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
        private String locate_time;
        /**
         * Missing coordinates read as 0.0, not null.
         */
        private double latitudeF;
        private double longitudeF;

        public String getLocate_time() {
            return locate_time;
        }

        public double getLatitudeF() {
            return latitudeF;
        }

        public double getLongitudeF() {
            return longitudeF;
        }
    }
}
