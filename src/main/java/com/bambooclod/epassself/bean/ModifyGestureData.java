/*
 * Holds an old and a new gesture password, both final. The constructor takes the old one first,
 * unlike ModifyPasswordData, so callers must mind the order.
 */
package com.bambooclod.epassself.bean;

public class ModifyGestureData {

    private final String oldGesturePassword;
    private final String newGesturePassword;

    public ModifyGestureData(String oldGesturePassword, String newGesturePassword) {
        this.oldGesturePassword = oldGesturePassword;
        this.newGesturePassword = newGesturePassword;
    }

    public String getOldGesturePassword() {
        return oldGesturePassword;
    }

    public String getNewGesturePassword() {
        return newGesturePassword;
    }
}
