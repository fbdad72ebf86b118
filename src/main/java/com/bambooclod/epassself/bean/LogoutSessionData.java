/*
 * Holds a userid and an eptoken, both final and set only by the constructor, which checks neither
 * value.
 */
package com.bambooclod.epassself.bean;

public class LogoutSessionData {

    private final String userid;
    private final String eptoken;

    public LogoutSessionData(String userid, String eptoken) {
        this.userid = userid;
        this.eptoken = eptoken;
    }

    public String getUserid() {
        return userid;
    }

    public String getEptoken() {
        return eptoken;
    }
}
