/*
 * Customer list: a success flag, a message and entries with string id, name and path. Entries can
 * also be built locally and renamed.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.bean;

import java.util.List;

/**
 * 客户列表
 */
public class CompanyListBean {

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
        private String id;
        private String name;
        private String path;

        public ObjBean() {
        }

        /**
         * Arguments come in the order name, id, path. Passing name and id the wrong way round
         * still compiles, because both are Strings.
         */
        public ObjBean(String name, String id, String path) {
            this.name = name;
            this.id = id;
            this.path = path;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * The only mutable field; id and path stay as constructed or deserialised.
         */
        public void setName(String name) {
            this.name = name;
        }
    }
}
