package org.sytavik.wbpalmstar.widgetone.uex11527390.interfaces;

import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseInterface;

/**
 * 取消指令的返回
 */
public interface OnControlCancelListener extends BaseInterface {
}
