// Stand-in for the base SDK's encrypted request body, which can't be had here.
package com.bambooclod.epassbase.bean;

public class EncrypteData {

    private final String encryptData;

    public EncrypteData(String encryptData) {
        this.encryptData = encryptData;
    }

    public String getEncryptData() {
        return encryptData;
    }
}
