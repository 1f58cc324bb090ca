package org.sytavik.wbpalmstar.widgetone.uex11527390.interfaces;

import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseInterface;

/**
 * 重启指令的返回
 */
public interface OnRestartListener extends BaseInterface {
}
