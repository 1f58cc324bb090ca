package org.sytavik.wbpalmstar.widgetone.uex11527390.interfaces;

import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseInterface;

/**
 * 基站位置请求的返回
 */
public interface OnGetStationInfoListener extends BaseInterface {
}
