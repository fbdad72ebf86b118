/*
 * Mutable holder for two strings, userid and eptoken, filled through setters; the tests read both
 * from decodeJwt's result.
 */
package com.bambooclod.epassself.bean;

/**
 * The JWT payload fields that the client reads.
 */
public class JwtDecodeData {

    private String userid;
    private String eptoken;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getEptoken() {
        return eptoken;
    }

    public void setEptoken(String eptoken) {
        this.eptoken = eptoken;
    }
}
