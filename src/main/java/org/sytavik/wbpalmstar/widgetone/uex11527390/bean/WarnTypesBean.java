/*
 * Carries the alarm push setting: one ObjBean with the chosen alarm types and a flag for whether
 * alerts are received.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.bean;

/**
 * 报警推送设置：推送的报警类型与是否接收
 */
public class WarnTypesBean {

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
        /**
         * 报警类型，逗号分隔，如 "01,10"
         */
        private String warnType;
        /**
         * 1 接收，0 不接收
         */
        private int receiveType;

        /**
         * Splitting on commas gives the individual codes; for example "01,10" yields "01" and
         * "10".
         */
        public String getWarnType() {
            return warnType;
        }

        /**
         * An absent value reads as 0, which is the not-receiving value.
         */
        public int getReceiveType() {
            return receiveType;
        }
    }
}
