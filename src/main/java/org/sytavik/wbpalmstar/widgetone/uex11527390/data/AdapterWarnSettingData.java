/*
 * Holds one alarm-type row of the push settings, with a fixed type and an open flag that the
 * setter can change after construction.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.data;

/**
 * 报警推送设置的一行：报警类型与是否推送
 */
public class AdapterWarnSettingData {

    private String type;
    private boolean open;

    public AdapterWarnSettingData(String type, boolean open) {
        this.type = type;
        this.open = open;
    }

    public String getType() {
        return type;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
