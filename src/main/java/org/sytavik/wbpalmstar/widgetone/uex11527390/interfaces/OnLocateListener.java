package org.sytavik.wbpalmstar.widgetone.uex11527390.interfaces;

import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseInterface;

/**
 * 定位时间记录的返回
 */
public interface OnLocateListener extends BaseInterface {
}
