/*
 * Ends a call with the session list through getSessions rather than success, or with an error.
 */
package com.bambooclod.epassself.callback;

import com.bambooclod.epassself.bean.ViewTokenResponse;

import java.util.List;

public interface GetViewTokenListener {

    void getSessions(List<ViewTokenResponse.SessionListBean> sessions);

    void error(String code, String msg);
}
