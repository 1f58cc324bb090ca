/*
 * Customer settings: the wired and wireless annual options and the car type, kept as raw strings
 * in obj. No parsing is done here.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.bean;

/**
 * 客户设置：可选的有线、无线年期与车辆类型
 */
public class CustomerSettingBean extends BaseBean {

    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private String wiredAnnual;
        private String wirelessAnnual;
        private String carType;

        public String getWiredAnnual() {
            return wiredAnnual;
        }

        public String getWirelessAnnual() {
            return wirelessAnnual;
        }

        public String getCarType() {
            return carType;
        }
    }
}
