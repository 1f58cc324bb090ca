/*
 * Each of the three levels arrives as a name paired with its integer id, all in one call.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.view.wheel;

/**
 * 省市区选择确定后的回调
 */
public interface OnAddressChangeListener {
    void onAddressChange(String province, int provinceId, String city, int cityId, String district, int districtId);
}
