package org.sytavik.wbpalmstar.widgetone.uex11527390.bean;

/**
 * 定时与模式指令的返回
 */
public class TimingBean extends BaseBean {
}
