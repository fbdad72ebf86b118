/*
 * Holds a device uuid and a remark, both final; the constructor takes them in that order.
 */
package com.bambooclod.epassself.bean;

public class ModifyDeviceRemarkData {

    private final String deviceUuid;
    private final String remark;

    public ModifyDeviceRemarkData(String deviceUuid, String remark) {
        this.deviceUuid = deviceUuid;
        this.remark = remark;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public String getRemark() {
        return remark;
    }
}
