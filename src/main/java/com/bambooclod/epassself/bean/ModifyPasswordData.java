/*
 * Holds a new and an old password, both final; the constructor takes the new one first, the
 * reverse of ModifyGestureData.
 */
package com.bambooclod.epassself.bean;

public class ModifyPasswordData {

    private final String newPassword;
    private final String oldPassword;

    public ModifyPasswordData(String newPassword, String oldPassword) {
        this.newPassword = newPassword;
        this.oldPassword = oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public String getOldPassword() {
        return oldPassword;
    }
}
