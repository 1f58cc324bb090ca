/*
 * Pairs a device status number with its display text, both fixed at construction.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.data;

/**
 * 设备状态：编号与文字
 */
public class StatusData {

    private int statu;
    private String status;

    public StatusData(int statu, String status) {
        this.statu = statu;
        this.status = status;
    }

    public int getStatu() {
        return statu;
    }

    public String getStatus() {
        return status;
    }
}
