/*
 * Login result: a success flag, a message, and obj with the user's id, contact name, phone and
 * token. obj is null if it was not filled.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.bean;

/**
 * 车挂账号登录返回
 */
public class CheckTrailerUserBean {

    private boolean success;
    private String msg;
    private ObjBean obj;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private int id;
        private String contactName;
        private String contactPhone;
        /**
         * Has no setter. Like the other fields, it gets its value only when the response is
         * deserialised.
         */
        private String token;

        public int getId() {
            return id;
        }

        public String getContactName() {
            return contactName;
        }

        public String getContactPhone() {
            return contactPhone;
        }

        public String getToken() {
            return token;
        }
    }
}
