// Stands in for the Baidu location SDK's BDLocation: a place (province, city) and how it was found.
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 61, TypeCriteriaException = 62, TypeNetWorkLocation = 161,
            TypeServerError = 167;

    private final int locType;
    private final String province, city;

    public BDLocation(int locType, String province, String city) {
        this.locType = locType;
        this.province = province;
        this.city = city;
    }

    public int getLocType() {
        return locType;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
