/*
 * Builds the body for submitting a new order: SubmitBean combines an OperatorBean, an OrderBean
 * and a list of OrderCarListBean, each filled through setters. Nothing here reads the fields back,
 * so these classes only hold what is written to them. The outer class has no fields and only
 * groups the nested types.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.bean;

import java.util.List;

/**
 * 提交的新建工单：操作人、工单基础信息与车辆
 */
public class UploadOrderBean {

    /**
     * Every part starts null, so any setter left uncalled leaves that part null in the finished
     * object.
     */
    public static class SubmitBean {
        private OperatorBean operator;
        private OrderBean orderBean;
        /**
         * The list is stored by reference, not copied, so later changes to the list passed in show
         * up in this bean.
         */
        private List<OrderCarListBean> orderCar;

        public void setOperator(OperatorBean operator) {
            this.operator = operator;
        }

        public void setOrderBean(OrderBean orderBean) {
            this.orderBean = orderBean;
        }

        public void setOrderCar(List<OrderCarListBean> orderCar) {
            this.orderCar = orderCar;
        }

        /**
         * Identifies who submits the order; the ints stay 0 if their setters are not called.
         */
        public static class OperatorBean {
            private int id;
            private int customerId;
            private String loginName;

            public void setId(int id) {
                this.id = id;
            }

            public void setCustomerId(int customerId) {
                this.customerId = customerId;
            }

            public void setLoginName(String loginName) {
                this.loginName = loginName;
            }
        }

        /**
         * Holds the order's base data: contact names and phones, the door time, a region given
         * both as names and as int ids, a free-text address and notes, and several further int and
         * string fields.
         */
        public static class OrderBean {
            private String sceneContactName;
            private String sceneContactPhone;
            private String dispatchContactName;
            private String dispatchContactPhone;
            /**
             * Stored as a string; no format is enforced here.
             */
            private String doorTime;
            private String lName;
            private String lCid;
            /**
             * Each region comes as a name plus an int id, the same pair that ProvinceAndCityBean
             * entries carry as value and id. A caller filling both halves of a pair should take
             * them from the same entry.
             */
            private String provinceName;
            private int provinceId;
            private String cityName;
            private int cityId;
            private String districtName;
            private int districtId;
            private String detailAddress;
            private String orderAnnotation;
            private String remark;
            /**
             * The ints stay 0 when their setters are not called, and a receiver cannot tell that
             * apart from an explicit 0.
             */
            private int cid;
            private int type;
            private String cName;

            public void setSceneContactName(String sceneContactName) {
                this.sceneContactName = sceneContactName;
            }

            public void setSceneContactPhone(String sceneContactPhone) {
                this.sceneContactPhone = sceneContactPhone;
            }

            public void setDispatchContactName(String dispatchContactName) {
                this.dispatchContactName = dispatchContactName;
            }

            public void setDispatchContactPhone(String dispatchContactPhone) {
                this.dispatchContactPhone = dispatchContactPhone;
            }

            public void setDoorTime(String doorTime) {
                this.doorTime = doorTime;
            }

            public void setlName(String lName) {
                this.lName = lName;
            }

            public void setlCid(String lCid) {
                this.lCid = lCid;
            }

            public void setProvinceName(String provinceName) {
                this.provinceName = provinceName;
            }

            public void setProvinceId(int provinceId) {
                this.provinceId = provinceId;
            }

            public void setCityName(String cityName) {
                this.cityName = cityName;
            }

            public void setCityId(int cityId) {
                this.cityId = cityId;
            }

            public void setDistrictName(String districtName) {
                this.districtName = districtName;
            }

            public void setDistrictId(int districtId) {
                this.districtId = districtId;
            }

            public void setDetailAddress(String detailAddress) {
                this.detailAddress = detailAddress;
            }

            public void setOrderAnnotation(String orderAnnotation) {
                this.orderAnnotation = orderAnnotation;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public void setCid(int cid) {
                this.cid = cid;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setcName(String cName) {
                this.cName = cName;
            }
        }
    }
}
