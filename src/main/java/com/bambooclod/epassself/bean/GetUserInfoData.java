/*
 * Carries one final int, departNeeded, set by the constructor; any int value is accepted.
 */
package com.bambooclod.epassself.bean;

public class GetUserInfoData {

    private final int departNeeded;

    public GetUserInfoData(int departNeeded) {
        this.departNeeded = departNeeded;
    }

    public int getDepartNeeded() {
        return departNeeded;
    }
}
