/*
 * Plain read-only holder for a fix's coordinates and address texts; only the constructors set its
 * fields.
 */
package com.solvotro.sc.zjs.model.map;

/**
 * A location fix; a new LocationInfo is the empty fix (0, 0 and empty texts).
 */
public class LocationInfo {
    private double longitude;
    private double latitude;
    /**
     * These empty defaults hold only for the no-argument constructor; the other one stores
     * whatever texts it is given, null included.
     */
    private String desc = "";
    private String province = "";
    private String city = "";
    private String district = "";

    public LocationInfo() {
    }

    /**
     * Takes latitude before longitude, the reverse of the field order; LocationManager.describe
     * passes them in this order.
     */
    public LocationInfo(double latitude, double longitude, String desc, String province, String city,
                        String district) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.desc = desc;
        this.province = province;
        this.city = city;
        this.district = district;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getDesc() {
        return desc;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
