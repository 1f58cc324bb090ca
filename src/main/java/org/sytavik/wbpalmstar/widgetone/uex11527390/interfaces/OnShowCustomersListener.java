package org.sytavik.wbpalmstar.widgetone.uex11527390.interfaces;

import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseInterface;

/**
 * 下级客户的返回
 */
public interface OnShowCustomersListener extends BaseInterface {
}
