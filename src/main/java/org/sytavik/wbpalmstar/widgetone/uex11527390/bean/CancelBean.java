package org.sytavik.wbpalmstar.widgetone.uex11527390.bean;

/**
 * 取消指令的返回
 */
public class CancelBean extends BaseBean {
}
