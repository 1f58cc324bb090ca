/*
 * Carries region data as a tree: each ProvinceBean lists its CityBean children, and each CityBean
 * lists its EntityBean children, all with an int id and a string value. ObjBean also holds
 * citysArray, a flat list of cities beside the tree, so the same CityBean type appears in two
 * places.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.bean;

import java.util.List;

/**
 * 省市区：省下挂市，市下挂区
 */
public class ProvinceAndCityBean extends BaseBean {

    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private List<ProvinceBean> provincesArray;
        private List<CityBean> citysArray;

        public List<ProvinceBean> getProvincesArray() {
            return provincesArray;
        }

        public List<CityBean> getCitysArray() {
            return citysArray;
        }

        public static class ProvinceBean {
            private int id;
            private String value;
            /**
             * May be null or empty, so code walking the tree must check each level before indexing
             * into it.
             */
            private List<CityBean> childs;

            public int getId() {
                return id;
            }

            public String getValue() {
                return value;
            }

            public List<CityBean> getChilds() {
                return childs;
            }
        }

        public static class CityBean {
            private int id;
            private String value;
            private List<EntityBean> childs;

            public int getId() {
                return id;
            }

            public String getValue() {
                return value;
            }

            public List<EntityBean> getChilds() {
                return childs;
            }
        }

        /**
         * This is the leaf level and has no childs list.
         */
        public static class EntityBean {
            private int id;
            private String value;

            public int getId() {
                return id;
            }

            public String getValue() {
                return value;
            }
        }
    }
}
