/*
 * Base result holding a success flag and a message. Subclasses add their own obj payload.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.bean;

/**
 * 只有结果与信息的返回
 */
public class BaseBean {

    private boolean success;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
