/*
 * Plain holder of one choice: its key, its value and whether it is selected. Fields start null and
 * false until set.
 */
package com.ww.instructlibrary.bean;

/**
 * 选择型指令参数的一个选项
 */
public class InstructionSelectItem {
    private String key;
    private String value;
    private boolean select;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
