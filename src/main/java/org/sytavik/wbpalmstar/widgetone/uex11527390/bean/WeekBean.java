package org.sytavik.wbpalmstar.widgetone.uex11527390.bean;

/**
 * 星期模式指令的返回
 */
public class WeekBean extends BaseBean {
}
