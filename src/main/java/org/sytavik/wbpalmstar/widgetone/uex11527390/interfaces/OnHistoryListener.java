package org.sytavik.wbpalmstar.widgetone.uex11527390.interfaces;

import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseInterface;

/**
 * 指令发送记录的返回
 */
public interface OnHistoryListener extends BaseInterface {
}
