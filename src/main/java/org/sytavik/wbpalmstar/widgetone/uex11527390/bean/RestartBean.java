package org.sytavik.wbpalmstar.widgetone.uex11527390.bean;

/**
 * 重启与断油电指令的返回
 */
public class RestartBean extends BaseBean {
}
