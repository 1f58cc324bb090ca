package org.sytavik.wbpalmstar.widgetone.uex11527390.interfaces;

import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseInterface;

/**
 * 定时与模式指令的返回
 */
public interface OnTimingListener extends BaseInterface {
}
