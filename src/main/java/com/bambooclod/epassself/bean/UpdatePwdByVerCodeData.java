/*
 * Holds a verification code, a username and a password, all final, in the constructor's order. All
 * three are strings, so swapping two arguments still compiles.
 */
package com.bambooclod.epassself.bean;

public class UpdatePwdByVerCodeData {

    private final String verificationCode;
    private final String username;
    private final String password;

    public UpdatePwdByVerCodeData(String verificationCode, String username, String password) {
        this.verificationCode = verificationCode;
        this.username = username;
        this.password = password;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
