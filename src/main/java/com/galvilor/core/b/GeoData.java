/*
 * Holds immutable location and network details, and copies only the non-null country code and ASN
 * into a fastjson object under "country" and "asn"; the remaining fields appear only in toString.
 */
package com.galvilor.core.b;

import com.alibaba.fastjson.JSONObject;

public class GeoData {

    public final String continentCode;
    public final String countryCode;
    public final String isp;
    public final String asn;
    public final float lat;
    public final float lon;
    public final boolean mobile;

    public GeoData(String continentCode, String countryCode, String isp, String asn, float lat, float lon, boolean mobile) {
        this.continentCode = continentCode;
        this.countryCode = countryCode;
        this.isp = isp;
        this.asn = asn;
        this.lat = lat;
        this.lon = lon;
        this.mobile = mobile;
    }

    /**
     * Values already under those keys are overwritten, and with both fields null the object is
     * left untouched.
     */
    public void fillJson(JSONObject jsonObject) {
        if (countryCode != null)
            jsonObject.put("country", countryCode);
        if (asn != null)
            jsonObject.put("asn", asn);
    }

    @Override
    public String toString() {
        return "GeoData{" +
                "continentCode='" + continentCode + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", isp='" + isp + '\'' +
                ", asn='" + asn + '\'' +
                ", lat=" + lat +
                ", lon=" + lon +
                ", mobile=" + mobile +
                '}';
    }
}
