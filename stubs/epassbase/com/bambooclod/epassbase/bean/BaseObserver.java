// Stand-in for the base SDK's observer of the server's reply envelope, which can't be had here.
package com.bambooclod.epassbase.bean;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observes the reply envelope {code, message, data}. The success code hands the data on to
 * onSuccess; any other code, or a reply that never arrived, ends in onCodeError.
 */
public abstract class BaseObserver<T> implements Observer<JSONObject> {

    public static final String SUCCESS_CODE = "0";

    /** The code given when no reply arrived; the message is the failure's. */
    public static final String TRANSPORT_ERROR_CODE = "-1";

    protected final Context context;

    public BaseObserver(Context context) {
        this.context = context;
    }

    public abstract void onSuccess(T response);

    public abstract void onCodeError(String code, String message, Object data);

    /** What onSuccess gets of the envelope's data. */
    protected Object data(Object data) {
        return data;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onNext(JSONObject reply) {
        String code = reply.getString("code");
        if (SUCCESS_CODE.equals(code)) {
            onSuccess((T) data(reply.get("data")));
        } else {
            onCodeError(code, reply.getString("message"), reply.get("data"));
        }
    }

    @Override
    public void onError(Throwable e) {
        onCodeError(TRANSPORT_ERROR_CODE, e.getMessage(), null);
    }

    @Override
    public void onComplete() {
    }
}
