/*
 * Terminal status per device for a work order: a list of imei and status strings, plus the
 * inherited success flag and message.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.bean;

import java.util.List;

/**
 * 工单终端状态
 */
public class DeviceStatusBean extends BaseBean {

    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String imei;
        private String terminalStatus;

        public String getImei() {
            return imei;
        }

        public String getTerminalStatus() {
            return terminalStatus;
        }
    }
}
