/*
 * Carries a list of locate-time records behind a success flag and a message; each record is a
 * rowId and a time string.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.bean;

import java.util.List;

/**
 * 定位时间记录
 */
public class LocateHistoryBean {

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
        /**
         * Has the same shape as AdapterLocateHistoryData, which takes an int orderId and a string
         * date.
         */
        private int rowId;
        private String locateTime;

        public int getRowId() {
            return rowId;
        }

        public String getLocateTime() {
            return locateTime;
        }
    }
}
