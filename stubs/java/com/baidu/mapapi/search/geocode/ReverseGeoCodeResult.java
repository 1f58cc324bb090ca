/*
 * Stand-in for the Baidu reverse-geocoding answer, which no registry serves.
 */
package com.baidu.mapapi.search.geocode;

public class ReverseGeoCodeResult {

    private final String mAddress;
    /**
     * Always empty here; the Baidu SDK fills it from the answer.
     */
    private final AddressComponent mAddressDetail = new AddressComponent();

    ReverseGeoCodeResult(String address) {
        mAddress = address;
    }

    public String getAddress() {
        return mAddress;
    }

    public AddressComponent getAddressDetail() {
        return mAddressDetail;
    }

    public static class AddressComponent {
        public String province = "";
        public String city = "";
        public String district = "";
    }
}
