// Stand-in for the base SDK's entry point, which can't be had here: device id, the Retrofit
// service for the account server, and the cipher of encrypted bodies.
package com.bambooclod.epassbase.api;

import android.content.Context;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.bambooclod.epassbase.sp.SPUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class EpassBaseSDK {

    /** The setting that points the services at the account server, e.g. "https://host/". */
    public static final String KEY_BASE_URL = "bambooclound_base_url";

    private static final String KEY_DEVICE_ID = "bambooclound_device_id";

    private static final EpassBaseSDK INSTANCE = new EpassBaseSDK();

    public static EpassBaseSDK Builder() {
        return INSTANCE;
    }

    /** A random id made on first use and kept in preferences, so it is stable for this install. */
    public String getDeviceID(Context context) {
        String deviceId = (String) SPUtils.get(context, KEY_DEVICE_ID, "");
        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString();
            SPUtils.put(context, KEY_DEVICE_ID, deviceId);
        }
        return deviceId;
    }

    /**
     * A request sent while "bambooclound_body_is_check_session" is true carries the stored JWT
     * as a bearer token, so that the server can check the session.
     */
    public <T> T getAPi(final Context context, Class<T> service) {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                boolean checkSession = (Boolean) SPUtils.get(context, "bambooclound_body_is_check_session", false);
                String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "default");
                if (checkSession && !"default".equals(jwt)) {
                    request = request.newBuilder().header("Authorization", "Bearer " + jwt).build();
                }
                return chain.proceed(request);
            }
        }).build();
        return new Retrofit.Builder()
                .baseUrl((String) SPUtils.get(context, KEY_BASE_URL, ""))
                .client(client)
                .addConverterFactory(new Retrofit2ConverterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }

    /** AES under the SHA-256 of the key text; Base64 text out. */
    public String encryt(String text, String key) {
        try {
            byte[] cipherText = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(cipherText);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The reverse of encryt; throws IllegalArgumentException when the key doesn't fit. */
    public String decryt(String text, String key) {
        try {
            byte[] plainText = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(text));
            return new String(plainText, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("cannot decrypt with this key", e);
        }
    }

    private static Cipher cipher(int mode, String key) throws GeneralSecurityException {
        byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"));
        return cipher;
    }
}
