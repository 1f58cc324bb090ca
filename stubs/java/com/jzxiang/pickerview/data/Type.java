/*
 * Stand-in for the jzxiang pickerview library, which no registry serves: the picker's kinds.
 */
package com.jzxiang.pickerview.data;

public enum Type {
    /** 时、分 */
    HOURS_MINS
}
