/*
 * Holds one row of the alarm list. The constructor sets all seven fields once and the class has
 * only getters, so a row never changes after it is built.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.data;

/**
 * 报警列表的一行
 */
public class WarnAdapterData {

    private String name;
    private String type;
    private String date;
    private String imei;
    /**
     * Coordinates are primitive doubles, so every row carries a number here and there is no null
     * to mark a missing position.
     */
    private double latitude;
    private double longitude;
    private String id;

    public WarnAdapterData(String name, String type, String date, String imei, double latitude, double longitude, String id) {
        this.name = name;
        this.type = type;
        this.date = date;
        this.imei = imei;
        this.latitude = latitude;
        this.longitude = longitude;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getDate() {
        return date;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getId() {
        return id;
    }
}
