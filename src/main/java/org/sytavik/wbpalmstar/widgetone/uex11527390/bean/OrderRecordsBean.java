/*
 * Carries a list of order records on top of BaseBean. Each OrderRecordItemBean is read-only
 * through getters and partly mirrors what UploadOrderBean submits: door time, device counts, an
 * address split into parts, and owner and car details.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.bean;

import java.util.List;

/**
 * 工单记录
 */
public class OrderRecordsBean extends BaseBean {

    /**
     * Null when nothing fills it, so callers must handle both a null list and an empty one.
     */
    private List<OrderRecordItemBean> obj;

    public List<OrderRecordItemBean> getObj() {
        return obj;
    }

    public static class OrderRecordItemBean {
        private String id;
        private String orderNo;
        private String doorTime;
        private String cName;
        /**
         * These are ints, so absent counts read as 0.
         */
        private int wiredNum;
        private int wirelessNum;
        /**
         * The address arrives as names only, whereas OrderBean also sets an int id for each
         * region.
         */
        private String province;
        private String city;
        private String district;
        private String detail;
        private String ownerName;
        private String carNo;
        private String carVin;
        /**
         * An int code; an absent status also reads as 0, so a real 0 can't be told apart from a
         * missing one.
         */
        private int status;

        public String getId() {
            return id;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getDoorTime() {
            return doorTime;
        }

        public String getcName() {
            return cName;
        }

        public int getWiredNum() {
            return wiredNum;
        }

        public int getWirelessNum() {
            return wirelessNum;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getDistrict() {
            return district;
        }

        public String getDetail() {
            return detail;
        }

        public String getOwnerName() {
            return ownerName;
        }

        public String getCarNo() {
            return carNo;
        }

        public String getCarVin() {
            return carVin;
        }

        public int getStatus() {
            return status;
        }
    }
}
