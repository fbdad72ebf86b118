/*
 * Ends a call that gives no data: success(), or error(code, msg).
 */
package com.bambooclod.epassself.callback;

public interface CommonResultListener {

    void success();

    void error(String code, String msg);
}
