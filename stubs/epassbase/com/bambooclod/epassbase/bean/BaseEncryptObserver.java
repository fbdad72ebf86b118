// Stand-in for the base SDK's observer of encrypted replies, which can't be had here.
package com.bambooclod.epassbase.bean;

import android.content.Context;

import com.bambooclod.epassbase.api.EpassBaseSDK;
import com.bambooclod.epassbase.sp.SPUtils;

/**
 * As BaseObserver, but the envelope's data is ciphertext: onSuccess gets it decrypted, as JSON
 * text, with the key stored under "bambooclound_key_encrypt".
 */
public abstract class BaseEncryptObserver extends BaseObserver<Object> {

    public BaseEncryptObserver(Context context) {
        super(context);
    }

    @Override
    protected Object data(Object data) {
        String key = (String) SPUtils.get(context, "bambooclound_key_encrypt", "default");
        return EpassBaseSDK.Builder().decryt((String) data, key);
    }
}
