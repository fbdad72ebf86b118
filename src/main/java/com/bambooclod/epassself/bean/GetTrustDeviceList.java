/*
 * Holds three final strings, device name, type and OS, in that constructor order; empty strings
 * and nulls are kept as given.
 */
package com.bambooclod.epassself.bean;

public class GetTrustDeviceList {

    private final String deviceName;
    private final String deviceType;
    private final String deviceOS;

    public GetTrustDeviceList(String deviceName, String deviceType, String deviceOS) {
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.deviceOS = deviceOS;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDeviceOS() {
        return deviceOS;
    }
}
