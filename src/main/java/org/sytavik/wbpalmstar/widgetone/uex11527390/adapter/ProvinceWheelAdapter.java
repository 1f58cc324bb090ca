/*
 * Supplies province names to a wheel picker, reading each item through BaseWheelAdapter's
 * getItemData.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.adapter;

import android.content.Context;

import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.ProvinceAndCityBean;

public class ProvinceWheelAdapter extends BaseWheelAdapter<ProvinceAndCityBean.ObjBean.ProvinceBean> {
    public ProvinceWheelAdapter(Context context, List<ProvinceAndCityBean.ObjBean.ProvinceBean> list) {
        super(context, list);
    }

    @Override
    protected CharSequence getItemText(int index) {
        ProvinceAndCityBean.ObjBean.ProvinceBean data = getItemData(index);
        // Yields null as the text when getItemData returns no item for the index; otherwise the
        // province's value is shown.
        if (data != null) {
            return data.getValue();
        }
        return null;
    }



}
