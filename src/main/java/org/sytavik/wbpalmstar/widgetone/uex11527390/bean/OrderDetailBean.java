/*
 * Holds a nested, mutable order-detail result as plain getter and setter pairs, with no parsing,
 * validation or computation of its own. The outer class carries errCode, msg and success beside
 * one ObjBean. ObjBean holds one OrderBean, a list of OrderNodeListBean entries, a contact phone
 * and a revise flag. OrderBean holds a list of CarListBean entries, and each of those holds a list
 * of CarTerminalListBean entries. Each accessor reads or writes exactly one field, so callers
 * reach deep values by walking getObj, getOrder, getCarList and getCarTerminalList in that order,
 * checking every step for null.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.bean;

import java.util.List;

/**
 * Top level of the tree. It has only the implicit no-argument constructor, so a new instance
 * starts with errCode, obj and msg null and success false until its setters are called.
 */
public class OrderDetailBean {

    /**
     * errCode, msg and success are three independent fields. Nothing here keeps them consistent,
     * so success can read true while errCode is non-null, or the reverse; code that branches on
     * the result must decide which field it trusts.
     */
    private String errCode;
    private ObjBean obj;
    private String msg;
    /**
     * A primitive boolean cannot be absent. An instance whose setSuccess was never called reports
     * false, exactly as if false had been set, so "not provided" and "failed" look the same to
     * isSuccess.
     */
    private boolean success;

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    /**
     * Returns whatever was last passed to setObj, or null on a fresh instance. For example, new
     * OrderDetailBean().getObj().getOrder() throws NullPointerException, so guard this call before
     * reaching into the order.
     */
    public ObjBean getObj() {
        return obj;
    }

    /**
     * Stores the given reference as is, with no copy. Changes made later through that same ObjBean
     * are therefore visible through getObj, and passing null clears the nested data.
     */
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
     * Static nested class, so it can be created on its own as new OrderDetailBean.ObjBean()
     * without an outer instance. It groups the single order with its node history and two extra
     * values.
     */
    public static class ObjBean {

        private OrderBean order;
        /**
         * May be null or empty independently of order. A present order does not imply any node
         * entries, so loops over this list need a null check first.
         */
        private List<OrderNodeListBean> orderNodeList;
        private String contactPhone;
        /**
         * Primitive int that defaults to 0 when never set. A stored 0 and an unset value cannot be
         * told apart here; the class gives no meaning to any particular number.
         */
        private int reviseFlag;

        public int getReviseFlag() {
            return reviseFlag;
        }

        public void setReviseFlag(int reviseFlag) {
            this.reviseFlag = reviseFlag;
        }

        public String getContactPhone() {
            return contactPhone;
        }

        public void setContactPhone(String contactPhone) {
            this.contactPhone = contactPhone;
        }

        public OrderBean getOrder() {
            return order;
        }

        public void setOrder(OrderBean order) {
            this.order = order;
        }

        /**
         * Returns the stored list itself, not a copy. A caller that adds or removes entries on the
         * returned list changes this bean's contents directly.
         */
        public List<OrderNodeListBean> getOrderNodeList() {
            return orderNodeList;
        }

        /**
         * Keeps the caller's list reference. For example, setOrderNodeList(list) followed by
         * list.add(node) makes getOrderNodeList().size() grow by one, because both names point at
         * one list.
         */
        public void setOrderNodeList(List<OrderNodeListBean> orderNodeList) {
            this.orderNodeList = orderNodeList;
        }



        /**
         * Static nested class holding the scalar fields of one order plus its car list. Every int
         * and long field defaults to 0 and every String or List field defaults to null, so unset
         * numbers read as 0 rather than as missing.
         */
        public static class OrderBean {

            private String currentResponsiblePerson;//客户经理

            private String sceneContactPhone;
            /**
             * All the long time fields in this class (accessStatusTime, lstUpdateTime, finishTime,
             * beginInstallTime, doorTime, createTime, lstCustomerUpdateTime) are stored as raw
             * numbers with no unit or conversion applied here. Each reads 0 until it is set.
             */
            private long accessStatusTime;
            /**
             * The id fields regionId, provinceId, cityId, districtId and areaId are stored
             * separately from their name strings. Setting regionId does not touch regionName, so
             * an id and its name can drift apart unless both setters are called.
             */
            private int regionId;
            private String sceneContactName;
            private String regionName;
            private int checkStatus;
            private int reviseStatus;
            private int status;
            /**
             * cPath, cName, lName, cid, lCid and eId keep their short names as declared. Their
             * accessors capitalise the letter after get or set, so for example the field cPath is
             * read through getCPath.
             */
            private String cPath;
            private int source;
            private String cName;
            private int readStatusTy;
            /**
             * cid and lCid are separate ints with no link between them. Each defaults to 0 and
             * neither setter touches the other.
             */
            private int cid;
            private long lstUpdateTime;
            private int lCid;
            private String remark;
            private String lName;
            private int readStatusCustomer;
            /**
             * The int id and the String orderNo are two independent keys. Neither is derived from
             * the other, so code that looks an order up must use the one its source filled in.
             */
            private int id;
            private String detailAddress;
            private String districtName;
            private String orderNo;
            private int provinceId;
            private int cityId;
            private int districtId;
            private String provinceName;
            private String cityName;
            private long finishTime;
            private String dispatchContactName;
            private String dispatchContactPhone;
            private long beginInstallTime;
            private long doorTime;
            private int type;
            private int areaId;
            private String areaName;
            private int eId;
            private long createTime;
            /**
             * pushUinstallStatus is an int and pushUinstallResult a String, set through separate
             * setters. An update that changes one leaves the other as it was, so both must be
             * written together to keep them in step.
             */
            private int pushUinstallStatus;
            private long lstCustomerUpdateTime;
            private String pushUinstallResult;
            /**
             * toUinstall is an int defaulting to 0. Its accessors are named getToUinstall and
             * setToUinstall, matching the field spelling exactly, so renaming the field alone
             * would break code that calls them.
             */
            private int toUinstall;

            public int getProvinceId() {
                return provinceId;
            }

            public void setProvinceId(int provinceId) {
                this.provinceId = provinceId;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public long getBeginInstallTime() {
                return beginInstallTime;
            }

            public void setBeginInstallTime(long beginInstallTime) {
                this.beginInstallTime = beginInstallTime;
            }

            public String getDispatchContactName() {
                return dispatchContactName;
            }

            public void setDispatchContactName(String dispatchContactName) {
                this.dispatchContactName = dispatchContactName;
            }

            public String getSceneContactName() {
                return sceneContactName;
            }


            public void setSceneContactName(String sceneContactName) {
                this.sceneContactName = sceneContactName;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            /**
             * Declared between methods rather than with the other fields. Field position has no
             * effect in Java here because it has no initializer, so it starts null like the other
             * String fields.
             */
            private String orderAnnotation;

            public int getCityId() {
                return cityId;
            }

            public void setCityId(int cityId) {
                this.cityId = cityId;
            }

            public String getOrderAnnotation() {
                return orderAnnotation;
            }

            public void setOrderAnnotation(String orderAnnotation) {
                this.orderAnnotation = orderAnnotation;
            }

            public String getCityName() {
                return cityName;
            }

            public void setCityName(String cityName) {
                this.cityName = cityName;
            }

            public String getProvinceName() {
                return provinceName;
            }

            public void setProvinceName(String provinceName) {
                this.provinceName = provinceName;
            }

            public long getLstUpdateTime() {
                return lstUpdateTime;
            }

            public void setLstUpdateTime(long lstUpdateTime) {
                this.lstUpdateTime = lstUpdateTime;
            }

            public String getPushUinstallResult() {
                return pushUinstallResult;
            }

            public void setPushUinstallResult(String pushUinstallResult) {
                this.pushUinstallResult = pushUinstallResult;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getAreaId() {
                return areaId;
            }

            public void setAreaId(int areaId) {
                this.areaId = areaId;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getCurrentResponsiblePerson() {
                return currentResponsiblePerson;
            }

            public void setCurrentResponsiblePerson(String currentResponsiblePerson) {
                this.currentResponsiblePerson = currentResponsiblePerson;
            }

            public int getCheckStatus() {
                return checkStatus;
            }

            public void setCheckStatus(int checkStatus) {
                this.checkStatus = checkStatus;
            }

            public int getDistrictId() {
                return districtId;
            }

            public void setDistrictId(int districtId) {
                this.districtId = districtId;
            }

            public long getDoorTime() {
                return doorTime;
            }

            public void setDoorTime(long doorTime) {
                this.doorTime = doorTime;
            }

            public long getAccessStatusTime() {
                return accessStatusTime;
            }

            public void setAccessStatusTime(long accessStatusTime) {
                this.accessStatusTime = accessStatusTime;
            }

            public String getSceneContactPhone() {
                return sceneContactPhone;
            }

            public void setSceneContactPhone(String sceneContactPhone) {
                this.sceneContactPhone = sceneContactPhone;
            }

            public long getLstCustomerUpdateTime() {
                return lstCustomerUpdateTime;
            }

            public void setLstCustomerUpdateTime(long lstCustomerUpdateTime) {
                this.lstCustomerUpdateTime = lstCustomerUpdateTime;
            }

            public long getFinishTime() {
                return finishTime;
            }

            public void setFinishTime(long finishTime) {
                this.finishTime = finishTime;
            }

            public int getPushUinstallStatus() {
                return pushUinstallStatus;
            }

            public void setPushUinstallStatus(int pushUinstallStatus) {
                this.pushUinstallStatus = pushUinstallStatus;
            }



            public int getRegionId() {
                return regionId;
            }

            public void setRegionId(int regionId) {
                this.regionId = regionId;
            }

            public int getReviseStatus() {
                return reviseStatus;
            }

            public void setReviseStatus(int reviseStatus) {
                this.reviseStatus = reviseStatus;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getRegionName() {
                return regionName;
            }

            public void setRegionName(String regionName) {
                this.regionName = regionName;
            }

            /**
             * Under the JavaBeans naming rule, a getter named getCName describes a property called
             * CName, because names whose first two letters are capitals keep their case. The
             * backing field is cName, so code matching by accessor and code matching by field see
             * different names.
             */
            public String getCName() {
                return cName;
            }

            public void setCName(String cName) {
                this.cName = cName;
            }

            public String getLName() {
                return lName;
            }

            public void setLName(String lName) {
                this.lName = lName;
            }

            public int getReadStatusTy() {
                return readStatusTy;
            }

            public void setReadStatusTy(int readStatusTy) {
                this.readStatusTy = readStatusTy;
            }

            public int getCid() {
                return cid;
            }

            public void setCid(int cid) {
                this.cid = cid;
            }

            /**
             * Same naming pattern as getCName. The property implied by getLCid is LCid, while the
             * field is lCid.
             */
            public int getLCid() {
                return lCid;
            }

            public void setLCid(int lCid) {
                this.lCid = lCid;
            }

            public String getDetailAddress() {
                return detailAddress;
            }

            public void setDetailAddress(String detailAddress) {
                this.detailAddress = detailAddress;
            }

            public String getDistrictName() {
                return districtName;
            }

            public void setDistrictName(String districtName) {
                this.districtName = districtName;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public void setOrderNo(String orderNo) {
                this.orderNo = orderNo;
            }

            public int getToUinstall() {
                return toUinstall;
            }

            public void setToUinstall(int toUinstall) {
                this.toUinstall = toUinstall;
            }

            public int getSource() {
                return source;
            }

            public void setSource(int source) {
                this.source = source;
            }

            public int getReadStatusCustomer() {
                return readStatusCustomer;
            }

            public void setReadStatusCustomer(int readStatusCustomer) {
                this.readStatusCustomer = readStatusCustomer;
            }

            public String getAreaName() {
                return areaName;
            }

            public void setAreaName(String areaName) {
                this.areaName = areaName;
            }

            /**
             * Same naming pattern. getEId implies a property EId, while the field is eId.
             */
            public int getEId() {
                return eId;
            }

            public void setEId(int eId) {
                this.eId = eId;
            }

            public String getCPath() {
                return cPath;
            }

            public void setCPath(String cPath) {
                this.cPath = cPath;
            }

            public String getDispatchContactPhone() {
                return dispatchContactPhone;
            }

            public void setDispatchContactPhone(String dispatchContactPhone) {
                this.dispatchContactPhone = dispatchContactPhone;
            }

            /**
             * Declared after most methods, with no initializer, so it starts null. A fresh
             * OrderBean therefore returns null from getCarList, not an empty list.
             */
            private List<CarListBean> carList;

            /**
             * Returns the stored list reference. Iterating it needs a null check, and edits made
             * through the returned list change this order's cars in place.
             */
            public List<CarListBean> getCarList() {
                return carList;
            }

            public void setCarList(List<CarListBean> carList) {
                this.carList = carList;
            }

            /**
             * Static nested class for one car entry within an order. It pairs current and new
             * variants of several values, holds nine numbered picture paths and owns its own
             * terminal list.
             */
            public static class CarListBean {

                private String carNo;
                private String carNoPic;
                /**
                 * newCarNo, newCarVin and newCarBrand are kept beside carNo, carVin and carBrand
                 * as fully separate fields. No setter copies between a pair, so each side must be
                 * written on its own.
                 */
                private String newCarNo;
                private String carVin;
                private String newCarVin;
                private String carVinPic;
                /**
                 * This orderId is a plain int and is not tied to the id of the enclosing
                 * OrderBean. Nothing here copies one into the other, so it reads 0 unless set
                 * directly.
                 */
                private int orderId;
                private int id;
                /**
                 * Owned list of terminals for this car, null until set. It is stored and returned
                 * by reference just like the other lists in this tree.
                 */
                private List<CarTerminalListBean> carTerminalList;
                private String carType;
                private String ownerName;
                private String ownerCard;
                private String ownerPhone;
                /**
                 * pic1 stands apart from ossPic1 through ossPic9. Setting one does not fill any of
                 * the others.
                 */
                private String pic1;
                private String newCarBrand;
                private String carBrand;
                /**
                 * wiredAnnual and wirelessAnnual are Strings while wiredNum and wirelessNum are
                 * ints. The two kinds are stored separately with no conversion or check between
                 * them.
                 */
                private String wiredAnnual;
                private String wirelessAnnual;
                /**
                 * Primitive int, so an unset value reads 0, the same as an explicit 0.
                 */
                private int removeFlag;
                /**
                 * Not computed from carTerminalList or any other field. If the terminal list
                 * changes, this number stays as last set, so the two can disagree unless updated
                 * together.
                 */
                private int wiredNum;
                private String ossCarVinPic;//车架号图片
                private String ossCarNoPic;//车牌号图片
                private int wirelessNum;
                /**
                 * The nine picture paths are separate fields, not an array. Code that handles them
                 * all must call each of the nine getters or setters by name, and any slot never
                 * set reads null.
                 */
                private String ossPic1;
                private String ossPic2;
                private String ossPic3;
                private String ossPic4;
                private String ossPic5;
                private String ossPic6;
                private String ossPic7;
                private String ossPic8;
                private String ossPic9;


                public String getOwnerPhone() {
                    return ownerPhone;
                }

                public void setOwnerPhone(String ownerPhone) {
                    this.ownerPhone = ownerPhone;
                }

                public String getOssCarVinPic() {
                    return ossCarVinPic;
                }

                public void setOssCarVinPic(String ossCarVinPic) {
                    this.ossCarVinPic = ossCarVinPic;
                }

                public String getWirelessAnnual() {
                    return wirelessAnnual;
                }

                public void setWirelessAnnual(String wirelessAnnual) {
                    this.wirelessAnnual = wirelessAnnual;
                }

                public String getOwnerName() {
                    return ownerName;
                }

                public void setOwnerName(String ownerName) {
                    this.ownerName = ownerName;
                }

                public String getOssCarNoPic() {
                    return ossCarNoPic;
                }

                public void setOssCarNoPic(String ossCarNoPic) {
                    this.ossCarNoPic = ossCarNoPic;
                }

                public int getWirelessNum() {
                    return wirelessNum;
                }

                public void setWirelessNum(int wirelessNum) {
                    this.wirelessNum = wirelessNum;
                }

                public String getOwnerCard() {
                    return ownerCard;
                }

                public void setOwnerCard(String ownerCard) {
                    this.ownerCard = ownerCard;
                }

                public String getWiredAnnual() {
                    return wiredAnnual;
                }

                public void setWiredAnnual(String wiredAnnual) {
                    this.wiredAnnual = wiredAnnual;
                }

                public String getCarBrand() {
                    return carBrand;
                }

                public void setCarBrand(String carBrand) {
                    this.carBrand = carBrand;
                }

                public String getNewCarBrand() {
                    return newCarBrand;
                }

                public void setNewCarBrand(String newCarBrand) {
                    this.newCarBrand = newCarBrand;
                }

                public String getCarVinPic() {
                    return carVinPic;
                }

                public void setCarVinPic(String carVinPic) {
                    this.carVinPic = carVinPic;
                }


                public int getRemoveFlag() {
                    return removeFlag;
                }

                public void setRemoveFlag(int removeFlag) {
                    this.removeFlag = removeFlag;
                }

                public int getWiredNum() {
                    return wiredNum;
                }

                public void setWiredNum(int wiredNum) {
                    this.wiredNum = wiredNum;
                }

                public String getOssPic1() {
                    return ossPic1;
                }

                public void setOssPic1(String ossPic1) {
                    this.ossPic1 = ossPic1;
                }

                public String getOssPic2() {
                    return ossPic2;
                }

                public void setOssPic2(String ossPic2) {
                    this.ossPic2 = ossPic2;
                }

                public String getOssPic3() {
                    return ossPic3;
                }

                public void setOssPic3(String ossPic3) {
                    this.ossPic3 = ossPic3;
                }

                public String getOssPic4() {
                    return ossPic4;
                }

                public void setOssPic4(String ossPic4) {
                    this.ossPic4 = ossPic4;
                }

                public String getOssPic5() {
                    return ossPic5;
                }

                public void setOssPic5(String ossPic5) {
                    this.ossPic5 = ossPic5;
                }

                public String getOssPic6() {
                    return ossPic6;
                }

                public void setOssPic6(String ossPic6) {
                    this.ossPic6 = ossPic6;
                }

                public String getOssPic7() {
                    return ossPic7;
                }

                public void setOssPic7(String ossPic7) {
                    this.ossPic7 = ossPic7;
                }

                public String getOssPic8() {
                    return ossPic8;
                }

                public void setOssPic8(String ossPic8) {
                    this.ossPic8 = ossPic8;
                }

                public String getOssPic9() {
                    return ossPic9;
                }

                public void setOssPic9(String ossPic9) {
                    this.ossPic9 = ossPic9;
                }

                public String getPic1() {
                    return pic1;
                }

                public void setPic1(String pic1) {
                    this.pic1 = pic1;
                }

                public String getCarType() {
                    return carType;
                }

                public void setCarType(String carType) {
                    this.carType = carType;
                }

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getCarNo() {
                    return carNo;
                }

                public void setCarNo(String carNo) {
                    this.carNo = carNo;
                }

                public String getCarNoPic() {
                    return carNoPic;
                }

                public void setCarNoPic(String carNoPic) {
                    this.carNoPic = carNoPic;
                }

                public String getNewCarNo() {
                    return newCarNo;
                }

                public void setNewCarNo(String newCarNo) {
                    this.newCarNo = newCarNo;
                }

                public String getCarVin() {
                    return carVin;
                }

                public void setCarVin(String carVin) {
                    this.carVin = carVin;
                }

                public String getNewCarVin() {
                    return newCarVin;
                }

                public void setNewCarVin(String newCarVin) {
                    this.newCarVin = newCarVin;
                }

                public int getOrderId() {
                    return orderId;
                }

                public void setOrderId(int orderId) {
                    this.orderId = orderId;
                }

                /**
                 * Returns the stored terminal list or null. Changes made through the returned list
                 * alter this car's terminals directly.
                 */
                public List<CarTerminalListBean> getCarTerminalList() {
                    return carTerminalList;
                }


                /**
                 * Keeps the caller's list without copying. Passing null clears the terminals, and
                 * later edits to the original list show up here.
                 */
                public void setCarTerminalList(List<CarTerminalListBean> carTerminalList) {
                    this.carTerminalList = carTerminalList;
                }





                /**
                 * Static nested class for one terminal attached to a car. It carries ids linking
                 * it to an order and a car, placement and picture fields, and an operation record.
                 */
                public static class CarTerminalListBean {
                    private String terminalName;
                    private int id;
                    /**
                     * orderId and orderCarId are plain ints. Nothing here checks them against the
                     * enclosing CarListBean's orderId or id, so they hold only what was set on
                     * this object.
                     */
                    private int orderId;
                    private int cid;
                    /**
                     * Spelled cname, all lower case, unlike cName in OrderBean. Its accessors are
                     * getCname and setCname, so the two classes expose different property names
                     * for similarly named fields.
                     */
                    private String cname;
                    private int orderCarId;
                    /**
                     * terminalType and positionType are ints with no range check. Any int value is
                     * accepted, and unset ones read 0.
                     */
                    private int terminalType;
                    private String installLocation;
                    private String modelTypeDetail;
                    private String newInstallLocation;//新安装位置
                    private int positionType;
                    private String newInstallLocationPic;//新安装位置文件id
                    private String ossNewInstallLocationPic;//新安装位置文件访问路径
                    private String newWiringDiagramPic;//新接线图文件id
                    private String ossNewWiringDiagramPic;//新接线图文件访问路径
                    /**
                     * Stored as a String, so its content is kept exactly as set, including any
                     * leading zeros.
                     */
                    private String sim;
                    private int toInstallPlus;//是否是加装终端(0.否  1.是)
                    private int operateType;//操作类型(1添加2删除
                    private long operateTime;//操作时间

                    /**
                     * Declared after the other fields and used through getTNo and setTNo. Like the
                     * other short names, the letter after get or set is capitalised, so the field
                     * tNo maps to accessor names ending in TNo.
                     */
                    private String tNo;
                    public String getTerminalName() {
                        return terminalName;
                    }

                    public void setTerminalName(String terminalName) {
                        this.terminalName = terminalName;
                    }

                    public String getTNo() {
                        return tNo;
                    }

                    public void setTNo(String tNo) {
                        this.tNo = tNo;
                    }

                    public String getNewWiringDiagramPic() {
                        return newWiringDiagramPic;
                    }

                    public void setNewWiringDiagramPic(String newWiringDiagramPic) {
                        this.newWiringDiagramPic = newWiringDiagramPic;
                    }

                    public String getOssNewInstallLocationPic() {
                        return ossNewInstallLocationPic;
                    }

                    public void setOssNewInstallLocationPic(String ossNewInstallLocationPic) {
                        this.ossNewInstallLocationPic = ossNewInstallLocationPic;
                    }

                    public int getToInstallPlus() {
                        return toInstallPlus;
                    }

                    public void setToInstallPlus(int toInstallPlus) {
                        this.toInstallPlus = toInstallPlus;
                    }

                    public long getOperateTime() {
                        return operateTime;
                    }

                    public void setOperateTime(long operateTime) {
                        this.operateTime = operateTime;
                    }

                    public int getOperateType() {
                        return operateType;
                    }

                    public void setOperateType(int operateType) {
                        this.operateType = operateType;
                    }

                    public int getOrderCarId() {
                        return orderCarId;
                    }

                    public void setOrderCarId(int orderCarId) {
                        this.orderCarId = orderCarId;
                    }

                    public String getInstallLocation() {
                        return installLocation;
                    }

                    public void setInstallLocation(String installLocation) {
                        this.installLocation = installLocation;
                    }

                    public int getTerminalType() {
                        return terminalType;
                    }

                    public void setTerminalType(int terminalType) {
                        this.terminalType = terminalType;
                    }

                    public String getModelTypeDetail() {
                        return modelTypeDetail;
                    }

                    public void setModelTypeDetail(String modelTypeDetail) {
                        this.modelTypeDetail = modelTypeDetail;
                    }

                    public int getCid() {
                        return cid;
                    }

                    public void setCid(int cid) {
                        this.cid = cid;
                    }

                    public int getId() {
                        return id;
                    }

                    public void setId(int id) {
                        this.id = id;
                    }

                    public String getNewInstallLocationPic() {
                        return newInstallLocationPic;
                    }

                    public void setNewInstallLocationPic(String newInstallLocationPic) {
                        this.newInstallLocationPic = newInstallLocationPic;
                    }

                    public String getOssNewWiringDiagramPic() {
                        return ossNewWiringDiagramPic;
                    }

                    public void setOssNewWiringDiagramPic(String ossNewWiringDiagramPic) {
                        this.ossNewWiringDiagramPic = ossNewWiringDiagramPic;
                    }

                    public int getPositionType() {
                        return positionType;
                    }

                    public void setPositionType(int positionType) {
                        this.positionType = positionType;
                    }

                    public String getSim() {
                        return sim;
                    }

                    public void setSim(String sim) {
                        this.sim = sim;
                    }

                    public String getNewInstallLocation() {
                        return newInstallLocation;
                    }

                    public void setNewInstallLocation(String newInstallLocation) {
                        this.newInstallLocation = newInstallLocation;
                    }

                    public String getCname() {
                        return cname;
                    }

                    public void setCname(String cname) {
                        this.cname = cname;
                    }

                    public int getOrderId() {
                        return orderId;
                    }

                    public void setOrderId(int orderId) {
                        this.orderId = orderId;
                    }
                }
            }
        }

        /**
         * Static nested class for one entry in the order's node list. Each entry records a node,
         * an order status and two parties, an operator and a be-operator, each with a name, an id
         * and a type.
         */
        public static class OrderNodeListBean {

            private long createTime;
            /**
             * beOperator and operator are names stored separately from beOperatorId and
             * operatorId. Setting a name does not set the matching id, so both must be written to
             * keep them consistent.
             */
            private String beOperator;
            private String operator;
            private int id;
            private int operatorId;
            private int orderStatus;
            private int beOperatorId;
            private int orderId;
            private int type;
            private int operatorType;
            /**
             * node and orderStatus are separate ints, neither derived from the other. Both default
             * to 0 when not set.
             */
            private int node;
            private int beOperatorType;
            /**
             * createTime and updateTime are separate longs. Nothing here requires updateTime to be
             * at or after createTime, and either reads 0 until set.
             */
            private long updateTime;


            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }


            public int getOperatorType() {
                return operatorType;
            }

            public void setOperatorType(int operatorType) {
                this.operatorType = operatorType;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public int getBeOperatorId() {
                return beOperatorId;
            }

            public void setBeOperatorId(int beOperatorId) {
                this.beOperatorId = beOperatorId;
            }

            public int getNode() {
                return node;
            }

            public void setNode(int node) {
                this.node = node;
            }

            public String getBeOperator() {
                return beOperator;
            }



            public void setBeOperator(String beOperator) {
                this.beOperator = beOperator;
            }

            public int getOperatorId() {
                return operatorId;
            }

            public void setOperatorId(int operatorId) {
                this.operatorId = operatorId;
            }

            public int getBeOperatorType() {
                return beOperatorType;
            }

            public void setBeOperatorType(int beOperatorType) {
                this.beOperatorType = beOperatorType;
            }

            public long getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(long updateTime) {
                this.updateTime = updateTime;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getOrderStatus() {
                return orderStatus;
            }

            public void setOrderStatus(int orderStatus) {
                this.orderStatus = orderStatus;
            }

            public int getOrderId() {
                return orderId;
            }

            public void setOrderId(int orderId) {
                this.orderId = orderId;
            }

            public String getOperator() {
                return operator;
            }

            public void setOperator(String operator) {
                this.operator = operator;
            }
        }
    }
}
