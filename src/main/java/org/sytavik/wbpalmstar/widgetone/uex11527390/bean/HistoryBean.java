/*
 * Command history: a success flag and a list of sent commands. Each command carries ids, type,
 * request and response content, device imei, operator and status. Unlike the other replies, this
 * one has no message field.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.bean;

import java.util.List;

/**
 * 指令发送记录
 */
public class HistoryBean {

    private boolean success;
    private List<ObjBean> obj;

    public boolean isSuccess() {
        return success;
    }

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String instructId;
        private String instructType;
        /**
         * Request and update times are plain longs; no conversion to a date happens here.
         */
        private long requestTime;
        private long updateTime;
        /**
         * Status arrives both as a numeric code and as statusName text. The two are held
         * separately and are never checked against each other here.
         */
        private int status;
        private String statusName;
        private String requestContent;
        private String responseContent;
        private String imei;
        private String operator;

        public String getInstructId() {
            return instructId;
        }

        public String getInstructType() {
            return instructType;
        }

        public long getRequestTime() {
            return requestTime;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public int getStatus() {
            return status;
        }

        public String getStatusName() {
            return statusName;
        }

        public String getRequestContent() {
            return requestContent;
        }

        public String getResponseContent() {
            return responseContent;
        }

        public String getImei() {
            return imei;
        }

        public String getOperator() {
            return operator;
        }
    }
}
