/*
 * Holds one sent-command record for display; all ten values are set once in the constructor and
 * only read afterwards.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.data;

/**
 * 指令发送记录的一行
 */
public class AdapterHistoryData {

    private String instructType;
    private String requestTime;
    private String updateTime;
    /**
     * Both the numeric status and its text statusName are stored as given, and the class does not
     * check that they agree.
     */
    private int status;
    private String responseContent;
    private String statusName;
    private String imei;
    private String instructId;
    private String operator;
    private String requestContent;

    /**
     * Eight of the ten parameters are strings, so swapping two by mistake still compiles; callers
     * must keep this exact order.
     */
    public AdapterHistoryData(String instructType, String requestTime, String updateTime, int status,
                              String responseContent, String statusName, String imei, String instructId,
                              String operator, String requestContent) {
        this.instructType = instructType;
        this.requestTime = requestTime;
        this.updateTime = updateTime;
        this.status = status;
        this.responseContent = responseContent;
        this.statusName = statusName;
        this.imei = imei;
        this.instructId = instructId;
        this.operator = operator;
        this.requestContent = requestContent;
    }

    public String getInstructType() {
        return instructType;
    }

    public String getRequestTime() {
        return requestTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getStatus() {
        return status;
    }

    public String getResponseContent() {
        return responseContent;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getImei() {
        return imei;
    }

    public String getInstructId() {
        return instructId;
    }

    public String getOperator() {
        return operator;
    }

    public String getRequestContent() {
        return requestContent;
    }
}
