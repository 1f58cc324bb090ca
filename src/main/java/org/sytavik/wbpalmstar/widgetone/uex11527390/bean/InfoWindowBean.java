/*
 * Holds the extra device details shown in an info window. The outer class carries no data itself;
 * it only gives a namespace to RedisobjBean inside ObjBean, whose seven string fields are filled
 * from outside and read through getters.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.bean;

/**
 * 设备信息框内容（InfoU 读其中的附加信息）
 */
public class InfoWindowBean {

    public static class ObjBean {

        /**
         * This is a different type from InfoWindowTrialerBean's nested class of the same name,
         * though both have imei, volt, iccid, removed and workmode. Code that uses both must
         * qualify each by its outer class.
         */
        public static class RedisobjBean {
            private String imei;
            private String volt;
            private String iccid;
            private String removed;
            private String workmode;
            private String innerswitch;
            private String totalnum;

            public String getImei() {
                return imei;
            }

            public String getVolt() {
                return volt;
            }

            public String getIccid() {
                return iccid;
            }

            public String getRemoved() {
                return removed;
            }

            public String getWorkmode() {
                return workmode;
            }

            public String getInnerswitch() {
                return innerswitch;
            }

            public String getTotalnum() {
                return totalnum;
            }
        }
    }
}
