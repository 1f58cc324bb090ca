/*
 * Lower-level customers: the inherited success flag and message plus a list of entries, each with
 * an int id, a name and a leaf flag.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.bean;

import java.util.List;

/**
 * 下级客户
 */
public class CompanyBean extends BaseBean {

    private List<ObjBean> obj;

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
