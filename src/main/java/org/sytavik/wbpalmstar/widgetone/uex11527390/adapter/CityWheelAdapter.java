/*
 * Shows city entries in a wheel picker, one label per entry, taken from each entry's value, while
 * the base adapter keeps the list and gives the item count.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.adapter;

import android.content.Context;

import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.ProvinceAndCityBean;

public class CityWheelAdapter extends BaseWheelAdapter<ProvinceAndCityBean.ObjBean.CityBean> {
    public CityWheelAdapter(Context context, List<ProvinceAndCityBean.ObjBean.CityBean> list) {
        super(context, list);
    }
    @Override
    protected CharSequence getItemText(int index) {
        ProvinceAndCityBean.ObjBean.CityBean bean = getItemData(index);
        // getItemData returns null for an index outside the list, and that null is passed on as
        // the item text.
        if (bean != null) {
            return bean.getValue();
        }
        return null;
    }
}
