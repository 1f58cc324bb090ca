/*
 * Shows a bottom popup with three linked wheels for picking a province, city and district, and
 * reports the choice through OnAddressChangeListener. The constructor inflates the layout and
 * builds the popup, and setProvince then supplies the data and the initial names. bindData uses
 * those names to preselect matching entries, or falls back to the first entries. Scrolling the
 * province wheel refills the city wheel and then the district wheel, while scrolling the city
 * wheel refills only the district wheel. District lists come from the separate cityList, and
 * areaList keeps the last list loaded, which confirm reads. show dims the activity window, and any
 * dismissal restores full opacity.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.view.wheel;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uex11527390.R;
import org.sytavik.wbpalmstar.widgetone.uex11527390.adapter.AreaWheelAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11527390.adapter.CityWheelAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11527390.adapter.ProvinceWheelAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.ProvinceAndCityBean;

/**
 * The instance registers itself in initView as the change listener of all three wheels and the
 * click listener of both buttons.
 */
public class ChooseAddressWheel implements MyOnWheelChangedListener, View.OnClickListener {

    private Activity context;

    private PopupWindow popupWindow = null;

    /**
     * The activity window's own attributes object, shared by show and the dismiss listener, which
     * switch its alpha between 0.6 and 1.
     */
    private WindowManager.LayoutParams layoutParams = null;
    private LayoutInflater layoutInflater = null;

    //省市区数据
    private List<ProvinceAndCityBean.ObjBean.ProvinceBean> province = null;
    /**
     * Flat city list given to setProvince; district lists are read from its entries, not from the
     * cities nested under each province.
     */
    private List<ProvinceAndCityBean.ObjBean.CityBean> cityList = null;
    /**
     * Districts of the last city loaded into the district wheel; confirm indexes this list with
     * the district wheel's position.
     */
    private List<ProvinceAndCityBean.ObjBean.EntityBean> areaList = null;

    /**
     * Initial selection from setProvince; bindData matches entries by comparing these strings with
     * each bean's value.
     */
    private String provinceName;
    private String cityName;
    private String areaName;

    /**
     * bindData overwrites provinceId and cityId when a match is found, and a nonzero cityId then
     * makes it match districts by name.
     */
    private int provinceId;
    private int cityId;
    private int areaId;

    private OnAddressChangeListener onAddressChangeListener = null;

    private MyWheelView provinceWheel;
    private MyWheelView cityWheel;
    private MyWheelView districtWheel;

    private Button cancelButton;
    private Button confirmButton;

    private View parentView;

    /**
     * Needs an Activity because init reads its window attributes and layout inflater; the wheels
     * get no adapters until setProvince runs.
     */
    public ChooseAddressWheel(Activity context) {
        this.context = context;
        init();
    }

    private void init() {
        layoutParams = context.getWindow().getAttributes();
        layoutInflater = context.getLayoutInflater();
        initView();
        initPopupWindow();
    }

    private void initView() {
        //加载布局
        parentView = layoutInflater.inflate(R.layout.choose_city_layout, null);

        //实例化控件
        provinceWheel = parentView.findViewById(R.id.province_wheel);
        cityWheel = parentView.findViewById(R.id.city_wheel);
        districtWheel = parentView.findViewById(R.id.district_wheel);

        cancelButton = parentView.findViewById(R.id.cancel_button);
        confirmButton = parentView.findViewById(R.id.confirm_button);


        provinceWheel.setVisibleItems(3);
        cityWheel.setVisibleItems(3);
        districtWheel.setVisibleItems(3);

        // All three wheels report to onChanged, but only province and city changes lead to any
        // work there.
        provinceWheel.addChangingListener(this);
        cityWheel.addChangingListener(this);
        districtWheel.addChangingListener(this);

        //监听事件
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * 初始化PopupWindow
     */
    private void initPopupWindow() {
        // Full width and content height; with Gravity.BOTTOM in show, this places the popup along
        // the bottom of the screen.
        popupWindow = new PopupWindow(parentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setAnimationStyle(R.style.anim_push_bottom);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());//默认背景
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.6 dimming from show, whether the popup was closed by cancel, by
                // confirm or in another way.
                layoutParams.alpha = 1;//背景透明度
                context.getWindow().setAttributes(layoutParams);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 绑定省市区数据
     */
    private void bindData() {

        // The province adapter is set first; everything after it depends on whether provinceName
        // matches some province's value.
        provinceWheel.setViewAdapter(new ProvinceWheelAdapter(context, province));

        boolean provinceFound = false;

        boolean cityFound = false;

        boolean districtFound = false;

        // A null or empty provinceName selects the first province and cascades to that province's
        // first city and first district.
        if (!TextUtils.isEmpty(provinceName)) {
            // Every province is scanned, not only up to the first match; a match loads the city
            // wheel from that province's nested cities.
            for (int i = 0; i < province.size(); i++) {
                if (province.get(i).getValue().equals(provinceName)) {
                    //设置下标值
                    provinceWheel.setCurrentItem(i);
                    //找到传过来的值
                    provinceId = province.get(i).getId();
                    //获取改省下的所有市
                    List<ProvinceAndCityBean.ObjBean.CityBean> cityBeans = province.get(i).getChilds();
                    cityWheel.setViewAdapter(new CityWheelAdapter(context, cityBeans));
                    provinceFound = true;

                    //为市赋值
                    for (int j = 0; j < cityBeans.size(); j++) {
                        if (cityBeans.get(j).getValue().equals(cityName)) {
                            cityWheel.setCurrentItem(j);
                            //找到传过来的值
                            cityId = cityBeans.get(j).getId();
                            cityFound = true;
                        }
                    }

                    if (!cityFound) {
                        cityWheel.setCurrentItem(0);
                    }
                }
            }

            // With no matching province, the same cascade as for an empty name applies: first
            // province, first city, first district.
            if (!provinceFound) {
                provinceWheel.setCurrentItem(0);
                updateCity();
                updateDistrict();
            } else {
                // cityId is nonzero if a city matched above or if setProvince passed a nonzero id;
                // districts are then looked up by cityName in cityList.
                if (cityId != 0) {
                    for (int i = 0; i < cityList.size(); i++) {
                        if (cityList.get(i).getValue().equals(cityName)) {
                            areaList = cityList.get(i).getChilds();

                            // A null or empty district list leaves the district wheel's adapter as
                            // it was.
                            if (areaList != null && areaList.size() > 0) {
                                districtWheel.setViewAdapter(new AreaWheelAdapter(context, areaList));
                                for (int j = 0; j < areaList.size(); j++) {
                                    if (areaList.get(j).getValue().equals(areaName)) {
                                        districtWheel.setCurrentItem(j);
                                        districtFound = true;
                                    }
                                }

                                if (!districtFound) {
                                    districtWheel.setCurrentItem(0);
                                }
                            }
                        }
                    }
                } else {
                    // With cityId 0, the district wheel follows whatever city the city wheel
                    // currently shows.
                    updateDistrict();
                }
            }

        } else {
            provinceWheel.setCurrentItem(0);
            updateCity();
            updateDistrict();
        }

    }

    /**
     * 监听事件
     */
    @Override
    public void onChanged(MyWheelView wheel, int oldValue, int newValue) {
        //省或市变化后，更新下一级
        if (wheel == provinceWheel) {
            // A province change rebuilds the cities and, inside updateCity, the districts.
            updateCity();
        } else if (wheel == cityWheel) {
            // A city change reloads only the districts; a change on the district wheel needs no
            // follow-up.
            updateDistrict();
        }

    }

    //监听省的滑轮
    private void updateCity() {
        // A province without cities leaves both lower wheels showing their previous lists, because
        // updateDistrict is not reached.
        int pCurrent = provinceWheel.getCurrentItem();
        List<ProvinceAndCityBean.ObjBean.CityBean> cities = province.get(pCurrent).getChilds();
        if (cities != null && cities.size() > 0) {
            cityWheel.setViewAdapter(new CityWheelAdapter(context, cities));
            // Resets to the first city before updateDistrict, which reads that position.
            cityWheel.setCurrentItem(0);
            updateDistrict();
        }
    }

    //监听市的滑轮
    private void updateDistrict() {
        int pCurrent = provinceWheel.getCurrentItem();
        List<ProvinceAndCityBean.ObjBean.CityBean> cities = province.get(pCurrent).getChilds();
        int cCurrent = cityWheel.getCurrentItem();

        // The current city is matched by id against cityList, which is the source of the district
        // lists. A province without cities leaves the district wheel as it is.
        if (cities == null || cities.size() <= cCurrent) {
            return;
        }
        // Each cityList entry with the same id is applied because the loop has no break; with
        // duplicate ids, the last one wins.
        for (ProvinceAndCityBean.ObjBean.CityBean bean : cityList) {
            if (cities.get(cCurrent).getId() == bean.getId()) {
                areaList = bean.getChilds();
                if (areaList != null && areaList.size() > 0) {
                    districtWheel.setViewAdapter(new AreaWheelAdapter(context, areaList));
                    districtWheel.setCurrentItem(0);
                }
            }
        }
    }

    /**
     * 显示
     */
    public void show(View parentView) {
        // Dims the activity window to 0.6 until the dismiss listener restores it.
        layoutParams.alpha = 0.6f;//背景透明度
        context.getWindow().setAttributes(layoutParams);
        // The argument only anchors the popup to a window; it is a different view from the
        // inflated layout in the parentView field.
        popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Stores both lists by reference, along with the initial names and ids, clears areaList and
     * then runs bindData; updateCity and updateDistrict index province, so this must come before
     * any scrolling.
     */
    public void setProvince(List<ProvinceAndCityBean.ObjBean.ProvinceBean> province,
                            List<ProvinceAndCityBean.ObjBean.CityBean> cityList,
                            String provinceName, int provinceId, String cityName, int cityId,
                            String areaName, int areaId) {
        //将省市区的引用传递过来
        this.province = province;
        this.cityList = cityList;

        this.provinceName = provinceName;
        this.cityName = cityName;
        this.areaName = areaName;

        this.provinceId = provinceId;
        this.cityId = cityId;
        this.areaId = areaId;

        // A fresh empty areaList means confirm reports no district unless bindData or
        // updateDistrict loads one.
        areaList = new ArrayList<>();

        bindData();
    }

    /**
     * 确定
     */
    public void confirm() {
        // With no listener, nothing is read, but the popup is closed in either case.
        if (onAddressChangeListener != null) {
            //获取选取的省市区的下标值
            int pCurrent = provinceWheel.getCurrentItem();
            int cCurrent = cityWheel.getCurrentItem();
            int aCurrent = districtWheel.getCurrentItem();
            // For example, wheel positions 1, 0 and 2 report the second province, that province's
            // first city and the third entry of areaList; these locals shadow the fields of the
            // same names.
            int proCode = 0;
            String proName = null;
            String cityName = null;
            int cityId = 0;

            // If the province index is past the list, the province and city values stay null and
            // 0; so do the city values if the city index is past the province's cities.
            if (province != null && province.size() > pCurrent) {
                ProvinceAndCityBean.ObjBean.ProvinceBean bean = province.get(pCurrent);
                List<ProvinceAndCityBean.ObjBean.CityBean> beanList = bean.getChilds();
                proCode = bean.getId();
                proName = bean.getValue();
                if (beanList != null && beanList.size() > cCurrent) {
                    cityName = beanList.get(cCurrent).getValue();
                    cityId = beanList.get(cCurrent).getId();
                }
            }

            String areaName = null;
            int districtId = 0;
            // Without a city (areaList then still holds another province's districts), or if the
            // district index is past areaList, the district values stay null and 0.
            if (cityId != 0 && areaList != null && areaList.size() > aCurrent) {
                ProvinceAndCityBean.ObjBean.EntityBean bean = areaList.get(aCurrent);
                areaName = bean.getValue();
                districtId = bean.getId();
            }
            onAddressChangeListener.onAddressChange(proName, proCode, cityName, cityId, areaName, districtId);
        }
        cancel();
    }

    /**
     * 取消
     */
    public void cancel() {
        // Dismissing runs the dismiss listener, which restores the window alpha.
        popupWindow.dismiss();
    }

    /**
     * Only one listener is kept; a later call replaces it, and null stops reports.
     */
    public void setOnAddressChangeListener(OnAddressChangeListener onAddressChangeListener) {
        this.onAddressChangeListener = onAddressChangeListener;
    }

    @Override
    public void onClick(View v) {
        // The two ids are checked separately, and clicks on any other view are ignored.
        int viewId = v.getId();
        if (viewId == R.id.cancel_button) {
            cancel();
        }
        if (viewId == R.id.confirm_button) {
            confirm();
        }
    }
}
