/*
 * Holds the result of a user check as a tree of mutable beans: a success flag and message at the
 * top, an obj wrapper around DataBean, and inside DataBean an AuthBean whose four child beans
 * carry on/off switches. Every member is a private field with a getter and setter and no other
 * logic, so values change only when a setter is called. Unset booleans read as false, ints as 0,
 * and unset strings or child beans as null. A caller walking obj, data, auth and then a child bean
 * must therefore check each link for null before reading a flag.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.bean;

public class CheckUserBean {

    /**
     * Null until setObj is called; nothing in this class ties it to success, so success being true
     * does not by itself mean obj is present.
     */
    private ObjBean obj;
    private String msg;
    /**
     * Primitive, so an absent value reads as false rather than null.
     */
    private boolean success;

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Holds only data. The sample below lists token and auth beside data, but in this code those
     * two are fields of DataBean, one level deeper.
     */
    public static class ObjBean {
        /**
         * data :
         * token : YOUR_TOKEN
         * auth : {"warn":{"show":false},"setting":{"show":true,"createOrder":true,"orderRecode":true},"chooseCar":{"show":true},"monitor":{"show":true,"showWarn":true,"closeWarn":false,"wiredInstruct":false,"wirelessInstruct":true}}
         */

        private DataBean data;


        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }


        //实体类---------------------------------------------------------------------------------
        public static class DataBean {
            /**
             * oid and cid are primitives, so an id that was never set reads as 0 and cannot be
             * told apart from a real id of 0.
             */
            private int oid;
            private int cid;
            private String token;
            private String path;
            //实体类1----------------------------------------------------------------------
            private AuthBean auth;
            /**
             * Kept as a String rather than a boolean, so callers must compare its text, and it is
             * null when unset.
             */
            private String isPostInfo;
            private String name;
            /**
             * wiredInstruct, wirelessInstruct and monitorMore also exist in AuthBean.MonitorBean
             * as separate fields. Setting one copy leaves the other unchanged, so callers must
             * pick which level they read.
             */
            private boolean wiredInstruct;
            private boolean wirelessInstruct;
            /**
             * Free-form type strings with no check against the matching wiredInstruct or
             * wirelessInstruct flag; either can be non-null while its flag is false.
             */
            private String wiredType;
            private String wirelessType;
            private boolean monitorMore;

            private String contactName;//联系人
            private String contactPhone;//联系人电话
            private String contactAddr;//联系人地址

            private String wirelessWeekType;//无线熄火 周设置

           /**
            * Both wired-setting flags default to false and are independent; neither setter changes
            * the other.
            */
           private boolean needCutOffOil;//硬线设置  是否需要熄火断油
            private boolean needTransferTerminal;//硬线设置  是否需要转接终端

            /**
             * Not linked to needCutOffOil in code: it may hold a value while that flag is false,
             * or stay null while it is true.
             */
            private String cutOffOilType;


            public String getCutOffOilType() {
                return cutOffOilType;
            }

            public void setCutOffOilType(String cutOffOilType) {
                this.cutOffOilType = cutOffOilType;
            }

            public boolean isNeedCutOffOil() {
                return needCutOffOil;
            }

            public void setNeedCutOffOil(boolean needCutOffOil) {
                this.needCutOffOil = needCutOffOil;
            }

            public boolean isNeedTransferTerminal() {
                return needTransferTerminal;
            }

            public void setNeedTransferTerminal(boolean needTransferTerminal) {
                this.needTransferTerminal = needTransferTerminal;
            }

            public String getWirelessWeekType() {
                return wirelessWeekType;
            }

            public void setWirelessWeekType(String wirelessWeekType) {
                this.wirelessWeekType = wirelessWeekType;
            }

            /**
             * Returns null when no auth was set, so every permission check that goes through
             * getAuth() needs a null guard before reading warn, chooseCar, setting or monitor.
             */
            public AuthBean getAuth() {
                return auth;
            }

            public void setAuth(AuthBean auth) {
                this.auth = auth;
            }

            public String getContactPhone() {
                return contactPhone;
            }

            public void setContactPhone(String contactPhone) {
                this.contactPhone = contactPhone;
            }

            public String getToken() {
                return token;
            }

            public void setToken(String token) {
                this.token = token;
            }

            public String getContactName() {
                return contactName;
            }

            public void setContactName(String contactName) {
                this.contactName = contactName;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getContactAddr() {
                return contactAddr;
            }

            public void setContactAddr(String contactAddr) {
                this.contactAddr = contactAddr;
            }

            public String getPath() {
                return path;
            }

            public void setPath(String path) {
                this.path = path;
            }

            public int getCid() {
                return cid;
            }

            public void setCid(int cid) {
                this.cid = cid;
            }

            /**
             * Returns the raw text unchanged; an empty string and null are both possible and mean
             * different things to a caller doing string comparison.
             */
            public String getIsPostInfo() {
                return isPostInfo;
            }

            public void setIsPostInfo(String isPostInfo) {
                this.isPostInfo = isPostInfo;
            }

            public boolean isWiredInstruct() {
                return wiredInstruct;
            }

            public void setWiredInstruct(boolean wiredInstruct) {
                this.wiredInstruct = wiredInstruct;
            }

            public boolean isWirelessInstruct() {
                return wirelessInstruct;
            }

            public void setWirelessInstruct(boolean wirelessInstruct) {
                this.wirelessInstruct = wirelessInstruct;
            }

            public int getOid() {
                return oid;
            }

            public void setOid(int oid) {
                this.oid = oid;
            }


            public String getWiredType() {
                return wiredType;
            }

            public void setWiredType(String wiredType) {
                this.wiredType = wiredType;
            }

            public String getWirelessType() {
                return wirelessType;
            }

            public void setWirelessType(String wirelessType) {
                this.wirelessType = wirelessType;
            }


            /**
             * Reads only this DataBean field; it never consults MonitorBean.monitorMore.
             */
            public boolean isMonitorMore() {
                return monitorMore;
            }

            public void setMonitorMore(boolean monitorMore) {
                this.monitorMore = monitorMore;
            }

        }

        /**
         * Groups four permission sections. Each child bean stays null until its setter runs, so a
         * missing section is distinct from a section whose flags are all false.
         */
        public static class AuthBean {
            /**
             * show : false
             */

            private WarnBean warn;

            private ChooseCarBean chooseCar;

            private SettingBean setting;
            private MonitorBean monitor;

            public WarnBean getWarn() {
                return warn;
            }

            public void setWarn(WarnBean warn) {
                this.warn = warn;
            }

            public ChooseCarBean getChooseCar() {
                return chooseCar;
            }

            public void setChooseCar(ChooseCarBean chooseCar) {
                this.chooseCar = chooseCar;
            }

            public SettingBean getSetting() {
                return setting;
            }

            public void setSetting(SettingBean setting) {
                this.setting = setting;
            }

            public MonitorBean getMonitor() {
                return monitor;
            }

            public void setMonitor(MonitorBean monitor) {
                this.monitor = monitor;
            }

            /**
             * WarnBean and ChooseCarBean have the same single show flag but are distinct types, so
             * one cannot be passed where the other is expected.
             */
            public static class WarnBean {
                private boolean show;

                public boolean isShow() {
                    return show;
                }

                public void setShow(boolean show) {
                    this.show = show;
                }
            }

            public static class ChooseCarBean {
                private boolean show;

                public boolean isShow() {
                    return show;
                }

                public void setShow(boolean show) {
                    this.show = show;
                }
            }

            /**
             * Eight independent flags, all false until set. No setter adjusts another, so
             * showPicture being false does not clear showInstallLocationPic or
             * showWiringDiagramPic. Code that treats those as nested under showPicture must test
             * the parent flag itself.
             */
            public static class SettingBean {
                private boolean show;
                private boolean createOrder;
                private boolean orderRecode;
                private boolean showLocation;//安装地址
                //图片展示
                private boolean showPicture;
                private boolean showInstallLocationPic;
                private boolean showWiringDiagramPic;
                private boolean showStatus;//设备状态

                public boolean isShowStatus() {
                    return showStatus;
                }

                public void setShowStatus(boolean showStatus) {
                    this.showStatus = showStatus;
                }

                public boolean isShow() {
                    return show;
                }

                public void setShow(boolean show) {
                    this.show = show;
                }

                public boolean isCreateOrder() {
                    return createOrder;
                }

                public void setCreateOrder(boolean createOrder) {
                    this.createOrder = createOrder;
                }

                public boolean isOrderRecode() {
                    return orderRecode;
                }

                public void setOrderRecode(boolean orderRecode) {
                    this.orderRecode = orderRecode;
                }

                public boolean isShowLocation() {
                    return showLocation;
                }

                public void setShowLocation(boolean showLocation) {
                    this.showLocation = showLocation;
                }

                public boolean isShowPicture() {
                    return showPicture;
                }

                public void setShowPicture(boolean showPicture) {
                    this.showPicture = showPicture;
                }

                public boolean isShowInstallLocationPic() {
                    return showInstallLocationPic;
                }

                public void setShowInstallLocationPic(boolean showInstallLocationPic) {
                    this.showInstallLocationPic = showInstallLocationPic;
                }

                public boolean isShowWiringDiagramPic() {
                    return showWiringDiagramPic;
                }

                public void setShowWiringDiagramPic(boolean showWiringDiagramPic) {
                    this.showWiringDiagramPic = showWiringDiagramPic;
                }
            }

            /**
             * Seven independent flags. wiredInstruct, wirelessInstruct and monitorMore here are
             * separate from the same-named fields on DataBean.
             */
            public static class MonitorBean {
                private boolean show;
                /**
                 * 内部开关
                 */
                private boolean innerSwitch;
                private boolean showWarn;
                private boolean closeWarn;
                private boolean wiredInstruct;//当前设备 是否支持硬线指令
                private boolean wirelessInstruct;//当期设备是否支持无线指令
                private boolean monitorMore;//支持多车监控 权限
                /**
                 * Uses the get prefix, unlike the other boolean accessors, and there is no
                 * isInnerSwitch method, so code that looks the accessor up by the is-prefixed name
                 * will not find it.
                 */
                public boolean getInnerSwitch() {
                    return innerSwitch;
                }
                public void setInnerSwitch(boolean innerSwitch) {
                    this.innerSwitch = innerSwitch;
                }


                public boolean isShow() {
                    return show;
                }

                public void setShow(boolean show) {
                    this.show = show;
                }

                public boolean isShowWarn() {
                    return showWarn;
                }

                public void setShowWarn(boolean showWarn) {
                    this.showWarn = showWarn;
                }

                /**
                 * closeWarn and showWarn are stored separately; both may be true at once, and the
                 * code applies no precedence between them.
                 */
                public boolean isCloseWarn() {
                    return closeWarn;
                }

                public void setCloseWarn(boolean closeWarn) {
                    this.closeWarn = closeWarn;
                }

                public boolean isWiredInstruct() {
                    return wiredInstruct;
                }

                public void setWiredInstruct(boolean wiredInstruct) {
                    this.wiredInstruct = wiredInstruct;
                }

                public boolean isWirelessInstruct() {
                    return wirelessInstruct;
                }

                public void setWirelessInstruct(boolean wirelessInstruct) {
                    this.wirelessInstruct = wirelessInstruct;
                }

                public boolean isMonitorMore() {
                    return monitorMore;
                }

                public void setMonitorMore(boolean monitorMore) {
                    this.monitorMore = monitorMore;
                }
            }
        }
    }
}
