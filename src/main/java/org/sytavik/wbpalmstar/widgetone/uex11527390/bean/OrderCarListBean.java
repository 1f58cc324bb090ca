/*
 * Describes one car added to a new order. The setters fill it field by field, and it goes into
 * SubmitBean's orderCar list; carVin is the only value that can be read back.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.bean;

/**
 * 新建工单中的一台车辆
 */
public class OrderCarListBean {

    private String ownerName;
    private String ownerPhone;
    private String ownerCard;
    private String carNo;
    private String carVin;
    private String carBrand;
    /**
     * The counts are ints, so an unset count means 0 rather than absent; the annual fields beside
     * them are strings.
     */
    private int wiredNum;
    private int wirelessNum;
    private String wiredAnnual;
    private String wirelessAnnual;

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setOwnerPhone(String ownerPhone) {
        this.ownerPhone = ownerPhone;
    }

    public void setOwnerCard(String ownerCard) {
        this.ownerCard = ownerCard;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    /**
     * The only getter in the class, so no other field can be read back from this object.
     */
    public String getCarVin() {
        return carVin;
    }

    public void setCarVin(String carVin) {
        this.carVin = carVin;
    }

    public void setCarBrand(String carBrand) {
        this.carBrand = carBrand;
    }

    public void setWiredNum(int wiredNum) {
        this.wiredNum = wiredNum;
    }

    public void setWirelessNum(int wirelessNum) {
        this.wirelessNum = wirelessNum;
    }

    public void setWiredAnnual(String wiredAnnual) {
        this.wiredAnnual = wiredAnnual;
    }

    public void setWirelessAnnual(String wirelessAnnual) {
        this.wirelessAnnual = wirelessAnnual;
    }
}
