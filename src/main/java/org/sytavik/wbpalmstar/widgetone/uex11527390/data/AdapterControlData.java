/*
 * Describes one row of the command list. The one-argument constructor makes a divider row; the
 * two-argument one makes a command with its name and id, leaving title false.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.data;

/**
 * 指令列表的一行：指令（名称与编号）或分隔行
 */
public class AdapterControlData {

    private boolean title;
    private String content;
    private int controlId;

    /**
     * For this kind of row, content stays null and controlId stays 0.
     */
    public AdapterControlData(boolean title) {
        this.title = title;
    }

    public AdapterControlData(String content, int controlId) {
        this.content = content;
        this.controlId = controlId;
    }

    public boolean isTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getControlId() {
        return controlId;
    }
}
