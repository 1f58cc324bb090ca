/*
 * Result of unfollowing a device: a success flag and a message, read-only.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.bean;

/**
 * 取消关注的返回
 */
public class DelAttentionBean {

    private boolean success;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
