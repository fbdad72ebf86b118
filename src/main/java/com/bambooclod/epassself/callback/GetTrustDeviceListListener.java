/*
 * Ends a call with the list of device entries, or with an error code and message.
 */
package com.bambooclod.epassself.callback;

import com.bambooclod.epassself.bean.GetTrustDeviceResponse;

import java.util.List;

public interface GetTrustDeviceListListener {

    void success(List<GetTrustDeviceResponse.DataBean> devices);

    void error(String code, String msg);
}
