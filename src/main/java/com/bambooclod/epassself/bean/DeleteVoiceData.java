/*
 * Carries one device id, fixed at construction and never changed.
 */
package com.bambooclod.epassself.bean;

public class DeleteVoiceData {

    private final String deviceId;

    public DeleteVoiceData(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
