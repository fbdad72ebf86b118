/*
 * Mutable holder for a list of device entries, each with uuid, name, type, OS and remark strings,
 * all filled through setters. data stays null until setData is called, so a reader that never got
 * a list sees null rather than an empty list.
 */
package com.bambooclod.epassself.bean;

import java.util.List;

public class GetTrustDeviceResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * The tests take this value from a listed device and pass it to the update-remark and
         * delete calls.
         */
        private String deviceUuid;
        private String deviceName;
        private String deviceType;
        private String deviceOS;
        private String remark;

        public String getDeviceUuid() {
            return deviceUuid;
        }

        public void setDeviceUuid(String deviceUuid) {
            this.deviceUuid = deviceUuid;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public String getDeviceOS() {
            return deviceOS;
        }

        public void setDeviceOS(String deviceOS) {
            this.deviceOS = deviceOS;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
