/*
 * Holds one row of the locate-time list, an int order id and a date string, both fixed at
 * construction.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.data;

/**
 * 定位时间记录的一行
 */
public class AdapterLocateHistoryData {

    private int orderId;
    private String date;

    public AdapterLocateHistoryData(int orderId, String date) {
        this.orderId = orderId;
        this.date = date;
    }

    public int getOrderId() {
        return orderId;
    }

    public String getDate() {
        return date;
    }
}
