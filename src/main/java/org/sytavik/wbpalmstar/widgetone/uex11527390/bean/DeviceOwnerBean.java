/*
 * Owner lookup result: a success flag, a message, and obj holding only the owning customer's name.
 * obj is null if it was not filled.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.bean;

/**
 * 设备当前所属客户
 */
public class DeviceOwnerBean {

    private boolean success;
    private String msg;
    private ObjBean obj;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
