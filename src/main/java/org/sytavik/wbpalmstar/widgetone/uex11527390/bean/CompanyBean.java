package org.sytavik.wbpalmstar.widgetone.uex11527390.bean;

import java.util.List;

/**
 * 下级客户
 */
public class CompanyBean {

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
        private int id;
        private String name;
        private boolean leaf;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isLeaf() {
            return leaf;
        }
    }
}
