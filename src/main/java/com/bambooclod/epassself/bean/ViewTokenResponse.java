/*
 * Mutable holder for a list of sessions, each a token string and a long login time, filled through
 * setters; sessionList stays null until it is set.
 */
package com.bambooclod.epassself.bean;

import java.util.List;

public class ViewTokenResponse {

    private List<SessionListBean> sessionList;

    public List<SessionListBean> getSessionList() {
        return sessionList;
    }

    public void setSessionList(List<SessionListBean> sessionList) {
        this.sessionList = sessionList;
    }

    public static class SessionListBean {

        private String token;
        /**
         * SelfServiceExample reads it as milliseconds since the epoch.
         */
        private long loginTime;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public long getLoginTime() {
            return loginTime;
        }

        public void setLoginTime(long loginTime) {
            this.loginTime = loginTime;
        }
    }
}
