/*
 * Pairs an old gesture password with a userid; both are final, so an instance keeps the values
 * given to its constructor.
 */
package com.bambooclod.epassself.bean;

public class DeleteGesturePasswordData {

    private final String oldGesturePassword;
    private final String userid;

    public DeleteGesturePasswordData(String oldGesturePassword, String userid) {
        this.oldGesturePassword = oldGesturePassword;
        this.userid = userid;
    }

    public String getOldGesturePassword() {
        return oldGesturePassword;
    }

    public String getUserid() {
        return userid;
    }
}
