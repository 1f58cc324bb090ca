/*
 * Followed devices: a success flag, a message and a list of imei and name pairs. obj stays null
 * unless it is filled, so check it before iterating.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.bean;

import java.util.List;

/**
 * 已关注的设备
 */
public class ConcernTrailerBean {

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
        private String imei;
        private String name;

        public String getImei() {
            return imei;
        }

        public String getName() {
            return name;
        }
    }
}
