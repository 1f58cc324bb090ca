/*
 * Carries the list of trailer devices with identity, owner, car and state fields. Every field is
 * fixed after loading except attentionId, which its setter lets callers change on a list entry in
 * place.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.bean;

import java.util.List;

/**
 * 车挂设备列表
 */
public class TrailerDeviceBean {

    private boolean success;
    private String msg;
    private List<ObjBean> obj;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String trailerTerminalId;
        private String imei;
        private String name;
        /**
         * A string here, unlike the int status in OrderRecordsBean and StatusData.
         */
        private String status;
        private String model;
        private String modelName;
        private String contactName;
        private String carNo;
        private String carVin;
        /**
         * Defaults to false when absent.
         */
        private boolean expired;
        /**
         * 为空表示未关注
         */
        private String attentionId;

        public String getTrailerTerminalId() {
            return trailerTerminalId;
        }

        public String getImei() {
            return imei;
        }

        public String getName() {
            return name;
        }

        public String getStatus() {
            return status;
        }

        public String getModel() {
            return model;
        }

        public String getModelName() {
            return modelName;
        }

        public String getContactName() {
            return contactName;
        }

        public String getCarNo() {
            return carNo;
        }

        public String getCarVin() {
            return carVin;
        }

        public boolean isExpired() {
            return expired;
        }

        public String getAttentionId() {
            return attentionId;
        }

        /**
         * Setting an empty value marks the entry as not followed, per the field's rule, without
         * reloading the list.
         */
        public void setAttentionId(String attentionId) {
            this.attentionId = attentionId;
        }
    }
}
