/*
 * Carries one device id, fixed at construction; a null is kept unchecked.
 */
package com.bambooclod.epassself.bean;

public class DeleteFaceData {

    private final String deviceId;

    public DeleteFaceData(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
