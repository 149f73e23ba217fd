// Stand-in for the AMap search SDK (the vendor's server): the address found for a point ("" when unknown).
package com.amap.api.services.geocoder;

/**
 * Lacks the SDK's setters and fields such as district.
 */
public class RegeocodeAddress {
    String formatAddress = "";
    String adCode = "";
    String cityCode = "";
    String city = "";
    String province = "";

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }
}
