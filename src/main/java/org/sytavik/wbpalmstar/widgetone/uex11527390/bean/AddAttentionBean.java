/*
 * Result of following a device: a success flag and a message, readable only through getters.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.bean;

/**
 * 关注设备的返回
 */
public class AddAttentionBean {

    private boolean success;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
