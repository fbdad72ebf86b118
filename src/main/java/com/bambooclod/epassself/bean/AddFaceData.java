/*
 * Holds a device id and a list of face entries, each wrapping one string; every field is final and
 * set only by a constructor, so an instance never changes after it is made.
 */
package com.bambooclod.epassself.bean;

import java.util.List;

public class AddFaceData {

    private final String deviceId;
    private final List<DatasBean> datas;

    public AddFaceData(String deviceId, List<DatasBean> datas) {
        this.deviceId = deviceId;
        this.datas = datas;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public List<DatasBean> getDatas() {
        return datas;
    }

    public static class DatasBean {

        private final String face;

        public DatasBean(String face) {
            this.face = face;
        }

        public String getFace() {
            return face;
        }
    }
}
