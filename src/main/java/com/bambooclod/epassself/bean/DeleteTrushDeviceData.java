/*
 * Holds three final strings, a device uuid, a remark and a device id, in the constructor's order;
 * the constructor checks none of them, so nulls are kept.
 */
package com.bambooclod.epassself.bean;

public class DeleteTrushDeviceData {

    private final String deviceUuid;
    private final String remark;
    private final String deviceId;

    public DeleteTrushDeviceData(String deviceUuid, String remark, String deviceId) {
        this.deviceUuid = deviceUuid;
        this.remark = remark;
        this.deviceId = deviceId;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public String getRemark() {
        return remark;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
