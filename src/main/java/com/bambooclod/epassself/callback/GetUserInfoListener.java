/*
 * Ends a call with the user info as text, which the tests parse as JSON, or with an error.
 */
package com.bambooclod.epassself.callback;

public interface GetUserInfoListener {

    void success(String userInfo);

    void error(String code, String msg);
}
