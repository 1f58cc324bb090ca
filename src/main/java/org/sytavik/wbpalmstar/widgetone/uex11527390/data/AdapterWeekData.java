/*
 * Holds one weekday row of the week mode: a fixed title and an on/off flag.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.data;

/**
 * 星期模式的一天及其开关
 */
public class AdapterWeekData {

    private String title;
    private boolean open;

    /**
     * open starts false, so every day begins off until setOpen is called.
     */
    public AdapterWeekData(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
