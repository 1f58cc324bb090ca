/*
 * Holds one clock value set through setClock. With no getter, only toString or field-based
 * serialisation reads it.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.bean;

/**
 * 闹钟模式的一个闹钟时间，以 JSON 数组发送
 */
public class ClockBean {

    private String clock;

    public void setClock(String clock) {
        this.clock = clock;
    }

    @Override
    public String toString() {
        return "ClockBean{clock='" + clock + "'}";
    }
}
