/*
 * Ends a call with three flags, voice, face and gesture, or with an error.
 */
package com.bambooclod.epassself.callback;

public interface GetAuthTypeStatusListener {

    void success(boolean voice, boolean face, boolean gesture);

    void error(String code, String msg);
}
