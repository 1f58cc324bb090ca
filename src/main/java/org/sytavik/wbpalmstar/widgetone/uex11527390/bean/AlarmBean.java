/*
 * Result of a command or setting call: a success flag plus a message, exposed read-only.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.bean;

/**
 * 指令与设置的返回
 */
public class AlarmBean {

    private boolean success;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
