package org.sytavik.wbpalmstar.widgetone.uex11527390.interfaces;

import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseInterface;

/**
 * 联系人列表的返回
 */
public interface OnGetContactsDataListener extends BaseInterface {
}
