/*
 * Plain holder for a response's error code and message, both kept as strings and read or replaced
 * only through their getters and setters.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.manager;

/**
 * Gson fills these fields by their names, errCode and msg; missing keys stay null.
 */
public class RequestCode {
    private String errCode;
    private String msg;

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
