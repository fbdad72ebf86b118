/*
 * Holds a username and a template key, both final and set once by the constructor, which checks
 * neither value.
 */
package com.bambooclod.epassself.bean;

public class SendVerCodeByForgotPwdData {

    private final String username;
    private final String templateKey;

    public SendVerCodeByForgotPwdData(String username, String templateKey) {
        this.username = username;
        this.templateKey = templateKey;
    }

    public String getUsername() {
        return username;
    }

    public String getTemplateKey() {
        return templateKey;
    }
}
