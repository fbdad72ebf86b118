/*
 * Holds a device id and a list of entries, each pairing a voice string with a parity string; all
 * fields are final and set only by the constructors.
 */
package com.bambooclod.epassself.bean;

import java.util.List;

public class AddVoiceData {

    private final String deviceId;
    private final List<DatasBean> datas;

    public AddVoiceData(String deviceId, List<DatasBean> datas) {
        this.deviceId = deviceId;
        this.datas = datas;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Returns the list passed to the constructor itself, not a copy.
     */
    public List<DatasBean> getDatas() {
        return datas;
    }

    public static class DatasBean {

        private final String voice;
        private final String parity;

        public DatasBean(String voice, String parity) {
            this.voice = voice;
            this.parity = parity;
        }

        public String getVoice() {
            return voice;
        }

        public String getParity() {
            return parity;
        }
    }
}
