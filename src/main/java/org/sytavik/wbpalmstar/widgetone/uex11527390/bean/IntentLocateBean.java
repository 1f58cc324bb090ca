/*
 * Carries one device location record as a Parcelable, so it can be flattened into an Android
 * Parcel and rebuilt from it. The public constructor fills every field, writeToParcel writes them
 * in a fixed order, and the Parcel constructor reached through CREATOR reads them back in that
 * same order. The record is eleven strings, four doubles and two ints, followed by one more
 * string. The getters and setters only read and store fields.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class IntentLocateBean implements Parcelable {


    private String name;
    private String imei;
    private String locate_type;
    private String scene;
    private String locate_time;
    private String current_time;
    private String address;
    private String park_time;
    private String speed;
    private String model;
    private String status;
    /**
     * Boxed Double fields. They must be non-null when writeToParcel runs, because writeDouble
     * takes a primitive and unboxing null throws NullPointerException.
     */
    private Double latitude;
    private Double longitude;
    /**
     * The initial 0 matters only before construction finishes, because the public constructor
     * always overwrites it.
     */
    private int dianliang = 0;
    private Double latitudeF;
    private Double longitudeF;
    private int cid;
    private String station_code;

    /**
     * Parameter order differs from the parcel order: cid comes first and model comes before
     * locate_type, so callers must follow this signature, not the parcel layout. The four
     * primitive doubles are boxed on assignment, so after this constructor none of the coordinate
     * fields is null.
     */
    public IntentLocateBean(int cid, String name, String imei, String model,
                            String locate_type, String scene, String locate_time,
                            String current_time, String address, String park_time,
                            String speed, String status, double latitude, double longitude,
                            double latitudeF, double longitudeF, int dianliang, String station_code) {
        this.name = name;
        this.imei = imei;
        this.locate_type = locate_type;
        this.scene = scene;
        this.locate_time = locate_time;
        this.current_time = current_time;
        this.address = address;
        this.park_time = park_time;
        this.speed = speed;
        this.model = model;
        this.status = status;
        this.latitude = latitude;
        this.longitude = longitude;
        this.latitudeF = latitudeF;
        this.longitudeF = longitudeF;
        this.dianliang = dianliang;
        this.cid = cid;
        this.station_code = station_code;
    }

    public String getStation_code() {
        return station_code;
    }

    public void setStation_code(String station_code) {
        this.station_code = station_code;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getLocate_type() {
        return locate_type;
    }

    public void setLocate_type(String locate_type) {
        this.locate_type = locate_type;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getLocate_time() {
        return locate_time;
    }

    public void setLocate_time(String locate_time) {
        this.locate_time = locate_time;
    }

    public String getCurrent_time() {
        return current_time;
    }

    public void setCurrent_time(String current_time) {
        this.current_time = current_time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPark_time() {
        return park_time;
    }

    public void setPark_time(String park_time) {
        this.park_time = park_time;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Double getLatitude() {
        return latitude;
    }

    /**
     * Accepts null, but a null coordinate makes a later writeToParcel throw; the same holds for
     * the other three Double setters.
     */
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public int getDianliang() {
        return dianliang;
    }

    public void setDianliang(int dianliang) {
        this.dianliang = dianliang;
    }

    public Double getLatitudeF() {
        return latitudeF;
    }

    public void setLatitudeF(Double latitudeF) {
        this.latitudeF = latitudeF;
    }

    public Double getLongitudeF() {
        return longitudeF;
    }

    public void setLongitudeF(Double longitudeF) {
        this.longitudeF = longitudeF;
    }


    /**
     * Reads in exactly the order writeToParcel writes, because a Parcel has no field names.
     * Adding, removing or reordering one write without the matching read shifts every later value.
     * The sequence is the eleven strings name through status, then latitude, longitude, latitudeF
     * and longitudeF, then dianliang and cid, then station_code.
     */
    protected IntentLocateBean(Parcel in) {
        name=in.readString();
        imei=in.readString();
        locate_type=in.readString();
        scene=in.readString();
        locate_time=in.readString();
        current_time=in.readString();
        address=in.readString();
        park_time=in.readString();
        speed=in.readString();
        model=in.readString();
        status=in.readString();
        latitude=in.readDouble();
        longitude=in.readDouble();
        latitudeF=in.readDouble();
        longitudeF=in.readDouble();
        dianliang=in.readInt();
        cid=in.readInt();
        station_code=in.readString();
    }



    /**
     * Each write here must mirror the matching read in the Parcel constructor; the flags argument
     * is not used.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(name);
        parcel.writeString(imei);
        parcel.writeString(locate_type);
        parcel.writeString(scene);
        parcel.writeString(locate_time);
        parcel.writeString(current_time);
        parcel.writeString(address);
        parcel.writeString(park_time);
        parcel.writeString(speed);
        parcel.writeString(model);
        parcel.writeString(status);
        // Auto-unboxing happens at each of these four calls, so this is where a null Double fails.
        parcel.writeDouble(latitude);
        parcel.writeDouble(longitude);
        parcel.writeDouble(latitudeF);
        parcel.writeDouble(longitudeF);
        parcel.writeInt(dianliang);
        parcel.writeInt(cid);
        parcel.writeString(station_code);
    }

    /**
     * 0 means the flattened form holds no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks this public static final field up by name to rebuild instances;
     * createFromParcel delegates to the protected Parcel constructor.
     */
    public static final Creator<IntentLocateBean> CREATOR = new Creator<IntentLocateBean>() {
        @Override
        public IntentLocateBean createFromParcel(Parcel in) {
            return new IntentLocateBean(in);
        }

        @Override
        public IntentLocateBean[] newArray(int size) {
            return new IntentLocateBean[size];
        }
    };
}
