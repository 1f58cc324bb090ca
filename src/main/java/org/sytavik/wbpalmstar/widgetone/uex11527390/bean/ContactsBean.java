/*
 * Contact list: the inherited success flag and message plus name and phone pairs.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.bean;

import java.util.List;

/**
 * 联系人列表
 */
public class ContactsBean extends BaseBean {

    private List<ContactsListBean> obj;

    public List<ContactsListBean> getObj() {
        return obj;
    }

    public static class ContactsListBean {
        private String contact_name;
        private String contact_phone;

        /**
         * The only constructor takes the name first, then the phone, so entries can also be built
         * locally in that order.
         */
        public ContactsListBean(String contact_name, String contact_phone) {
            this.contact_name = contact_name;
            this.contact_phone = contact_phone;
        }

        public String getContact_name() {
            return contact_name;
        }

        public String getContact_phone() {
            return contact_phone;
        }
    }
}
