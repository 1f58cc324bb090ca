package org.sytavik.wbpalmstar.widgetone.uex11527390.interfaces;

import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseInterface;

/**
 * 星期模式指令的返回
 */
public interface OnWeekListener extends BaseInterface {
}
