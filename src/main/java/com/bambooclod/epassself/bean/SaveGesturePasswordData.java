/*
 * Holds a gesture password and a userid, both final and set once by the constructor in that order;
 * neither is checked for null.
 */
package com.bambooclod.epassself.bean;

public class SaveGesturePasswordData {

    private final String gesturePassword;
    private final String userid;

    public SaveGesturePasswordData(String gesturePassword, String userid) {
        this.gesturePassword = gesturePassword;
        this.userid = userid;
    }

    public String getGesturePassword() {
        return gesturePassword;
    }

    public String getUserid() {
        return userid;
    }
}
