/*
 * Wraps the self-service account endpoints (sessions, trusted devices, user info, passwords,
 * gesture, voice and face data) as callback-style calls on one shared instance. Most public
 * methods first check for a stored JWT through isLoggedIn, then build a request body, sometimes
 * adding the user id from decodeJwt or the SDK device ID. Each one sets the stored session-check
 * flag to true and passes the body and endpoint path to request. request posts the body plain or
 * encrypted, as the stored setting says, and runs the call on an IO thread. The result comes back
 * on the main thread through the private ApiCallback, whose implementations notify the caller's
 * listener and then set the flag back to false.
 */
package app.epass.api;

import android.content.Context;
import android.util.Base64;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bambooclod.epassbase.api.EpassBaseSDK;
import com.bambooclod.epassbase.bean.BaseEncryptObserver;
import com.bambooclod.epassbase.bean.BaseObserver;
import com.bambooclod.epassbase.bean.EncrypteData;
import com.bambooclod.epassbase.log.LogUtil;
import com.bambooclod.epassbase.sp.SPUtils;
import com.bambooclod.epassself.bean.AddFaceData;
import com.bambooclod.epassself.bean.AddVoiceData;
import com.bambooclod.epassself.bean.DeleteFaceData;
import com.bambooclod.epassself.bean.DeleteGesturePasswordData;
import com.bambooclod.epassself.bean.DeleteTrushDeviceData;
import com.bambooclod.epassself.bean.DeleteVoiceData;
import com.bambooclod.epassself.bean.GetAuthStatusResponse;
import com.bambooclod.epassself.bean.GetTrustDeviceList;
import com.bambooclod.epassself.bean.GetTrustDeviceResponse;
import com.bambooclod.epassself.bean.GetUserInfoData;
import com.bambooclod.epassself.bean.JwtDecodeData;
import com.bambooclod.epassself.bean.LogoutSessionData;
import com.bambooclod.epassself.bean.LogoutSessionResponse;
import com.bambooclod.epassself.bean.ModifyDeviceRemarkData;
import com.bambooclod.epassself.bean.ModifyGestureData;
import com.bambooclod.epassself.bean.ModifyPasswordData;
import com.bambooclod.epassself.bean.SaveGesturePasswordData;
import com.bambooclod.epassself.bean.SendVerCodeByForgotPwdData;
import com.bambooclod.epassself.bean.UpdatePwdByVerCodeData;
import com.bambooclod.epassself.bean.ViewTokenResponse;
import com.bambooclod.epassself.callback.CommonResultListener;
import com.bambooclod.epassself.callback.GetAuthTypeStatusListener;
import com.bambooclod.epassself.callback.GetTrustDeviceListListener;
import com.bambooclod.epassself.callback.GetUserInfoListener;
import com.bambooclod.epassself.callback.GetViewTokenListener;

import app.epass.self.api.ApiService;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Declares no fields of its own. Everything it reads or writes lives in SPUtils storage: the JWT,
 * the encryption key, the encryption setting and the session-check flag.
 */
public class EpassSelfServiceClient {

    /**
     * Created eagerly when the class loads; getInstance returns this same object on every call.
     */
    public static final EpassSelfServiceClient INSTANCE = new EpassSelfServiceClient();

    public static EpassSelfServiceClient getInstance() {
        return INSTANCE;
    }

    /**
     * Fetches the session list for the signed-in user. It sends a body with no fields, parses the
     * response into ViewTokenResponse and gives its session list to the listener. If no JWT is
     * stored, it returns at once and the listener gets neither success nor error.
     */
    public void getViewToken(final Context context, final GetViewTokenListener callback) {
        // The login check comes before the flag is set, so a call rejected here never leaves the
        // session-check flag at true with no callback to reset it.
        if (!isLoggedIn(context)) {
            return;
        }
        //  设置当前请求要进行jwt校验
        SPUtils.put(context, "bambooclound_body_is_check_session", true);

        request(context, new Object(), "/epass-api/api/v3/session/viewTokenDetail", new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                // The response object is turned back into text and parsed again, so its toString
                // output must be JSON text that fastjson can map onto ViewTokenResponse.
                ViewTokenResponse result = JSON.parseObject(response.toString(), ViewTokenResponse.class);
                if (result != null && callback != null) {
                    callback.getSessions(result.getSessionList());
                }
                // Each ApiCallback clears the flag in both onSuccess and error, after the listener
                // has been notified, so the flag is false again once the outcome has been handled.
                SPUtils.put(context, "bambooclound_body_is_check_session", false);
            }

            @Override
            public void error(String code, String msg) {
                if (callback != null) {
                    callback.error(code, msg);
                }
                SPUtils.put(context, "bambooclound_body_is_check_session", false);
            }
        });
    }

    /**
     * Ends the current session: the user id and eptoken from the stored JWT payload go into a
     * LogoutSessionData body. The listener only gets success() with no data, or the error code and
     * message.
     */
    public void logOffSession(final Context context, final CommonResultListener callback) {
        if (!isLoggedIn(context)) {
            return;
        }
        // Reads the same stored JWT that isLoggedIn has just checked, so here it is not the
        // fallback value.
        JwtDecodeData jwtDecode = decodeJwt(context);
        LogoutSessionData body = new LogoutSessionData(jwtDecode.getUserid(), jwtDecode.getEptoken());
        //  设置当前请求要进行jwt校验
        SPUtils.put(context, "bambooclound_body_is_check_session", true);

        request(context, body, "/epass-api/api/v3/session/logOffSession", new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                LogoutSessionResponse result = JSON.parseObject(response.toString(), LogoutSessionResponse.class);
                if (callback != null) {
                    callback.success();
                }
                SPUtils.put(context, "bambooclound_body_is_check_session", false);
            }

            @Override
            public void error(String code, String msg) {
                if (callback != null) {
                    callback.error(code, msg);
                }
                SPUtils.put(context, "bambooclound_body_is_check_session", false);
            }
        });
    }

    /**
     * Reports which of voice, face and gesture authentication are set up, as three booleans taken
     * from GetAuthStatusResponse. It does not call isLoggedIn, so it always sets the flag and
     * sends the request.
     */
    public void getAuthTypeStatus(final Context context, final GetAuthTypeStatusListener callback) {
        //  设置当前请求要进行jwt校验
        SPUtils.put(context, "bambooclound_body_is_check_session", true);

        request(context, new Object(), "/epass-api/api/v3/user/authinfo/viewStatus", new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                GetAuthStatusResponse result = JSON.parseObject(response.toString(), GetAuthStatusResponse.class);
                if (callback != null) {
                    callback.success(result.isVoice(), result.isFace(), result.isGesture());
                }
                SPUtils.put(context, "bambooclound_body_is_check_session", false);
            }

            @Override
            public void error(String code, String msg) {
                if (callback != null) {
                    callback.error(code, msg);
                }
                SPUtils.put(context, "bambooclound_body_is_check_session", false);
            }
        });
    }

    /**
     * Shorter form that forwards to the four-argument overload, with an empty device name.
     */
    public void getTrustDeviceList(final Context context, String deviceType, String deviceOS, final GetTrustDeviceListListener callback) {
        getTrustDeviceList(context, "", deviceType, deviceOS, callback);
    }

    /**
     * Lists trusted devices for the given name, type and OS, and passes the response's data list
     * to the listener. When the parsed data is null the listener is not called at all, but the
     * flag is still reset.
     */
    public void getTrustDeviceList(final Context context, String deviceName, String deviceType, String deviceOS, final GetTrustDeviceListListener callback) {
        if (!isLoggedIn(context)) {
            return;
        }
        GetTrustDeviceList body = new GetTrustDeviceList(deviceName, deviceType, deviceOS);
        //  设置当前请求要进行jwt校验
        SPUtils.put(context, "bambooclound_body_is_check_session", true);

        request(context, body, "/epass-api/api/v3/outDevice/list", new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                GetTrustDeviceResponse result = JSON.parseObject(response.toString(), GetTrustDeviceResponse.class);
                if (result.getData() != null && callback != null) {
                    callback.success(result.getData());
                }
                SPUtils.put(context, "bambooclound_body_is_check_session", false);
            }

            @Override
            public void error(String code, String msg) {
                if (callback != null) {
                    callback.error(code, msg);
                }
                SPUtils.put(context, "bambooclound_body_is_check_session", false);
            }
        });
    }

    /**
     * Sets the remark text on the trusted device named by deviceUuid; the listener learns only
     * success or the error code and message.
     */
    public void updateDeviceRemark(final Context context, String deviceUuid, String deviceRemark, final CommonResultListener callback) {
        if (!isLoggedIn(context)) {
            return;
        }
        ModifyDeviceRemarkData body = new ModifyDeviceRemarkData(deviceUuid, deviceRemark);
        //  设置当前请求要进行jwt校验
        SPUtils.put(context, "bambooclound_body_is_check_session", true);

        request(context, body, "/epass-api/api/v3/outDevice/update", new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                if (callback != null) {
                    callback.success();
                }
                SPUtils.put(context, "bambooclound_body_is_check_session", false);
            }

            @Override
            public void error(String code, String msg) {
                if (callback != null) {
                    callback.error(code, msg);
                }
                SPUtils.put(context, "bambooclound_body_is_check_session", false);
            }
        });
    }

    /**
     * Removes a trusted device. Besides the target uuid and remark, the body carries this phone's
     * own device ID from EpassBaseSDK, read at call time.
     */
    public void deleteTrustDevice(final Context context, String deviceUuid, String remark, final CommonResultListener callback) {
        if (!isLoggedIn(context)) {
            return;
        }
        DeleteTrushDeviceData body = new DeleteTrushDeviceData(deviceUuid, remark,
                EpassBaseSDK.Builder().getDeviceID(context));
        //  设置当前请求要进行jwt校验
        SPUtils.put(context, "bambooclound_body_is_check_session", true);

        request(context, body, "/epass-api/api/v3/outDevice/delete", new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                if (callback != null) {
                    callback.success();
                }
                SPUtils.put(context, "bambooclound_body_is_check_session", false);
            }

            @Override
            public void error(String code, String msg) {
                if (callback != null) {
                    callback.error(code, msg);
                }
                SPUtils.put(context, "bambooclound_body_is_check_session", false);
            }
        });
    }

    /**
     * Sends departNeeded unchanged in the body and hands the listener the raw response text,
     * leaving parsing to the caller. It does not check for a stored JWT.
     */
    public void getUserInfo(final Context context, int departNeeded, final GetUserInfoListener callback) {
        GetUserInfoData body = new GetUserInfoData(departNeeded);
        //  设置当前请求要进行jwt校验
        SPUtils.put(context, "bambooclound_body_is_check_session", true);

        request(context, body, "/epass-api/api/v3/user/userInfo", new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                if (callback != null) {
                    callback.success(response.toString());
                }
                SPUtils.put(context, "bambooclound_body_is_check_session", false);
            }

            @Override
            public void error(String code, String msg) {
                if (callback != null) {
                    callback.error(code, msg);
                }
                SPUtils.put(context, "bambooclound_body_is_check_session", false);
            }
        });
    }

    /**
     * Changes the account password using the current one; there is no isLoggedIn check here.
     */
    public void updatePassword(final Context context, String oldPassword, String newPassword, final CommonResultListener callback) {
        // The constructor gets newPassword first and oldPassword second, the reverse of this
        // method's parameter order. Keep the two orders in step when editing either side.
        ModifyPasswordData body = new ModifyPasswordData(newPassword, oldPassword);
        //  设置当前请求要进行jwt校验
        SPUtils.put(context, "bambooclound_body_is_check_session", true);

        request(context, body, "/epass-api/api/v3/user/userPwdUpdate", new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                if (callback != null) {
                    callback.success();
                }
                SPUtils.put(context, "bambooclound_body_is_check_session", false);
            }

            @Override
            public void error(String code, String msg) {
                if (callback != null) {
                    callback.error(code, msg);
                }
                SPUtils.put(context, "bambooclound_body_is_check_session", false);
            }
        });
    }

    /**
     * Replaces the gesture password; the body takes the old and new values in the same order as
     * the parameters.
     */
    public void updateGesturePassword(final Context context, String oldGesturePassword, String newGesturePassword, final CommonResultListener callback) {
        if (!isLoggedIn(context)) {
            return;
        }
        ModifyGestureData body = new ModifyGestureData(oldGesturePassword, newGesturePassword);
        //  设置当前请求要进行jwt校验
        SPUtils.put(context, "bambooclound_body_is_check_session", true);
        request(context, body, "/epass-api/api/v3/user/authinfo/updateGesturePassword", new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                if (callback != null) {
                    callback.success();
                }
                SPUtils.put(context, "bambooclound_body_is_check_session", false);
            }

            @Override
            public void error(String code, String msg) {
                if (callback != null) {
                    callback.error(code, msg);
                }
                SPUtils.put(context, "bambooclound_body_is_check_session", false);
            }
        });
    }

    /**
     * Stores a new gesture password. The user id comes from the JWT payload, not from the caller,
     * so it always belongs to the stored login.
     */
    public void saveGesturePassword(final Context context, String gesturePassword, final CommonResultListener callback) {
        if (!isLoggedIn(context)) {
            return;
        }
        JwtDecodeData jwtDecode = decodeJwt(context);
        SaveGesturePasswordData body = new SaveGesturePasswordData(gesturePassword, jwtDecode.getUserid());
        //  设置当前请求要进行jwt校验
        SPUtils.put(context, "bambooclound_body_is_check_session", true);
        request(context, body, "/epass-api/api/v3/user/authinfo/saveGesturePassword", new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                if (callback != null) {
                    callback.success();
                }
                SPUtils.put(context, "bambooclound_body_is_check_session", false);
            }

            @Override
            public void error(String code, String msg) {
                if (callback != null) {
                    callback.error(code, msg);
                }
                SPUtils.put(context, "bambooclound_body_is_check_session", false);
            }
        });
    }

    /**
     * Uploads voice samples as pairs. Entry i of voiceData and entry i of parityData form one
     * DatasBean, and the list is sent together with this device's ID.
     */
    public void addVoiceInfo(final Context context, List<String> parityData, List<String> voiceData, final CommonResultListener callback) {
        if (!isLoggedIn(context)) {
            return;
        }
        List<AddVoiceData.DatasBean> datas = new ArrayList<AddVoiceData.DatasBean>();
        // The loop runs over parityData's size, so voiceData must have at least that many entries,
        // and any extra voice entries are left out. Example: three parity and three voice strings
        // give three beans, each built as (voice[i], parity[i]). An empty parityData sends an
        // empty list.
        for (int i = 0; i < parityData.size(); i++) {
            datas.add(new AddVoiceData.DatasBean(voiceData.get(i), parityData.get(i)));
        }
        AddVoiceData body = new AddVoiceData(EpassBaseSDK.Builder().getDeviceID(context), datas);
        //  设置当前请求要进行jwt校验
        SPUtils.put(context, "bambooclound_body_is_check_session", true);
        request(context, body, "/epass-api/api/v3/userInfo/voiceInfoAdd", new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                if (callback != null) {
                    callback.success();
                }
                SPUtils.put(context, "bambooclound_body_is_check_session", false);
            }

            @Override
            public void error(String code, String msg) {
                if (callback != null) {
                    callback.error(code, msg);
                }
                SPUtils.put(context, "bambooclound_body_is_check_session", false);
            }
        });
    }

    /**
     * Deletes the voice data registered for this phone, identified only by its SDK device ID.
     */
    public void deleteVoiceInfo(final Context context, final CommonResultListener callback) {
        if (!isLoggedIn(context)) {
            return;
        }
        DeleteVoiceData body = new DeleteVoiceData(EpassBaseSDK.Builder().getDeviceID(context));
        //  设置当前请求要进行jwt校验
        SPUtils.put(context, "bambooclound_body_is_check_session", true);
        request(context, body, "/epass-api/api/v3/userInfo/voiceInfoDelete", new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                if (callback != null) {
                    callback.success();
                }
                SPUtils.put(context, "bambooclound_body_is_check_session", false);
            }

            @Override
            public void error(String code, String msg) {
                if (callback != null) {
                    callback.error(code, msg);
                }
                SPUtils.put(context, "bambooclound_body_is_check_session", false);
            }
        });
    }

    /**
     * Uploads face samples: one DatasBean per string in facedatas, in list order, sent with this
     * device's ID. An empty list sends an empty data array.
     */
    public void addFaceInfo(final Context context, List<String> facedatas, final CommonResultListener callback) {
        if (!isLoggedIn(context)) {
            return;
        }
        List<AddFaceData.DatasBean> datas = new ArrayList<AddFaceData.DatasBean>();
        for (String faceData : facedatas) {
            datas.add(new AddFaceData.DatasBean(faceData));
        }
        AddFaceData body = new AddFaceData(EpassBaseSDK.Builder().getDeviceID(context), datas);
        //  设置当前请求要进行jwt校验
        SPUtils.put(context, "bambooclound_body_is_check_session", true);
        request(context, body, "/epass-api/api/v3/userInfo/faceInfoAdd", new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                if (callback != null) {
                    callback.success();
                }
                SPUtils.put(context, "bambooclound_body_is_check_session", false);
            }

            @Override
            public void error(String code, String msg) {
                if (callback != null) {
                    callback.error(code, msg);
                }
                SPUtils.put(context, "bambooclound_body_is_check_session", false);
            }
        });
    }

    /**
     * Deletes the face data for this phone, keyed by its SDK device ID.
     */
    public void deleteFaceInfo(final Context context, final CommonResultListener callback) {
        if (!isLoggedIn(context)) {
            return;
        }
        DeleteFaceData body = new DeleteFaceData(EpassBaseSDK.Builder().getDeviceID(context));
        //  设置当前请求要进行jwt校验
        SPUtils.put(context, "bambooclound_body_is_check_session", true);
        request(context, body, "/epass-api/api/v3/userInfo/faceInfoDelete", new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                if (callback != null) {
                    callback.success();
                }
                SPUtils.put(context, "bambooclound_body_is_check_session", false);
            }

            @Override
            public void error(String code, String msg) {
                if (callback != null) {
                    callback.error(code, msg);
                }
                SPUtils.put(context, "bambooclound_body_is_check_session", false);
            }
        });
    }

    /**
     * Asks the server for a password-reset verification code for username, naming the SMS template
     * by a fixed key. There is no isLoggedIn check, so this runs without a stored JWT.
     */
    public void sendVerificationCode(final Context context, String username, final CommonResultListener callback) {
        SendVerCodeByForgotPwdData body = new SendVerCodeByForgotPwdData(username, "sms.send.resetpwd.template");
        //  设置当前请求要进行jwt校验
        SPUtils.put(context, "bambooclound_body_is_check_session", true);
        request(context, body, "/epass-api/api/v3/user/sendVerificationCode", new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                if (callback != null) {
                    callback.success();
                }
                SPUtils.put(context, "bambooclound_body_is_check_session", false);
            }

            @Override
            public void error(String code, String msg) {
                if (callback != null) {
                    callback.error(code, msg);
                }
                SPUtils.put(context, "bambooclound_body_is_check_session", false);
            }
        });
    }

    /**
     * Finishes the reset by sending the code, the username and the new password in one body. Like
     * sendVerificationCode, it needs no stored JWT.
     */
    public void updatePasswordByVerificationCode(final Context context, String verificationCode, String username, String password, final CommonResultListener callback) {
        UpdatePwdByVerCodeData body = new UpdatePwdByVerCodeData(verificationCode, username, password);
        //  设置当前请求要进行jwt校验
        SPUtils.put(context, "bambooclound_body_is_check_session", true);
        request(context, body, "/epass-api/api/v3/user/userPwdUpdateByVerificationCode", new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                if (callback != null) {
                    callback.success();
                }
                SPUtils.put(context, "bambooclound_body_is_check_session", false);
            }

            @Override
            public void error(String code, String msg) {
                if (callback != null) {
                    callback.error(code, msg);
                }
                SPUtils.put(context, "bambooclound_body_is_check_session", false);
            }
        });
    }

    /**
     * Removes the gesture password once the caller supplies the current one; the user id again
     * comes from the JWT payload.
     */
    public void removeGesturePassword(final Context context, String oldGesturePassword, final CommonResultListener callback) {
        if (!isLoggedIn(context)) {
            return;
        }

        // 获取 JWT 中的数据
        JwtDecodeData jwtDecode = decodeJwt(context);
        DeleteGesturePasswordData body = new DeleteGesturePasswordData(oldGesturePassword, jwtDecode.getUserid());

        //  设置当前请求要进行jwt校验
        SPUtils.put(context, "bambooclound_body_is_check_session", true);
        request(context, body, "/epass-api/api/v3/user/authinfo/removeGesturePassword", new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                if (callback != null) {
                    callback.success();
                }
                SPUtils.put(context, "bambooclound_body_is_check_session", false);
            }

            @Override
            public void error(String code, String msg) {
                if (callback != null) {
                    callback.error(code, msg);
                }
                SPUtils.put(context, "bambooclound_body_is_check_session", false);
            }
        });
    }

    /**
     * Counts the user as logged in unless the stored JWT equals the fallback passed to
     * SPUtils.get. A false result also shows a short toast, and Android toasts need a Looper
     * thread, so call this from the main thread. Callers return silently on false and never call
     * their listener.
     */
    public final boolean isLoggedIn(Context context) {
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "default");
        if ("default".equals(jwt)) {
            Toast.makeText(context, "当前内部无JWT数据，未登录，需要登录后才能调用此接口", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Returns the JWT payload as JwtDecodeData. The split pattern escapes the dot because split
     * takes a regex. Example: a token shaped "xxx.yyy.zzz" gives three parts, and part [1], "yyy",
     * is Base64url-decoded and parsed as JSON. Every caller here runs isLoggedIn first.
     */
    public final JwtDecodeData decodeJwt(Context context) {
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "default");
        // the JWT payload is the second dot-separated part
        String body = jwt.split("\\.")[1];
        // JWT parts are base64url. The decoded bytes become text using the platform default
        // charset, which is UTF-8 on Android.
        String json = new String(Base64.decode(body, Base64.URL_SAFE));
        // fastjson fills JwtDecodeData from the payload's JSON keys; callers read the results
        // through getUserid and getEptoken.
        return JSON.parseObject(json, JwtDecodeData.class);
    }

    /**
     * Sends one POST to apiPath and adapts the SDK observer's result to ApiCallback. The
     * encryption setting is read from storage on every call, so a change takes effect with the
     * next request.
     */
    public final <T> void request(final Context context, T bodyData, String apiPath, final ApiCallback callback) {
        // This one setting picks everything that follows: how the body is sent, which ApiService
        // method is called and which observer type handles the reply.
        boolean isEncrypt = SPUtils.isEncrytContent(context);

        ApiService apiService = EpassBaseSDK.Builder().getAPi(context, ApiService.class);
        Observable observable;
        Observer observer;

        if (isEncrypt) {
            // In encrypted mode the body becomes JSON text, is encrypted with the key stored under
            // bambooclound_key_encrypt and is wrapped in EncrypteData. The server then receives
            // ciphertext instead of the body's fields.
            String bodyStr = JSON.toJSONString(bodyData);
            String key = (String) SPUtils.get(context, "bambooclound_key_encrypt", "default");
            String encryptParams = EpassBaseSDK.Builder().encryt(bodyStr, key);
            observable = apiService.postEncrypted(apiPath, new EncrypteData(encryptParams));
            // Both observer variants only log and forward. onSuccess passes the response through
            // unchanged; onCodeError passes the code and message and drops the data argument.
            observer = new BaseEncryptObserver(context) {
                @Override
                public void onSuccess(Object response) {
                    LogUtil.getInstance().i("请求成功：" + response);
                    callback.onSuccess(response);
                }

                @Override
                public void onCodeError(String code, String message, Object data) {
                    LogUtil.getInstance().d("请求失败：" + code);
                    callback.error(code, message);
                }
            };
        } else {
            // The plain path hands bodyData to ApiService as-is, so its serialization is decided
            // there and not by fastjson as in the encrypted path.
            observable = apiService.post(apiPath, bodyData);
            observer = new BaseObserver<Object>(context) {
                @Override
                public void onSuccess(Object response) {
                    LogUtil.getInstance().i("请求成功：" + response);
                    callback.onSuccess(response);
                }

                @Override
                public void onCodeError(String code, String message, Object data) {
                    LogUtil.getInstance().d("请求失败：" + code);
                    callback.error(code, message);
                }
            };
        }

        // Subscribing starts the call. The HTTP work runs on an RxJava IO thread and results come
        // back on the Android main thread, so listener code and the flag resets run on the UI
        // thread. Nothing is returned, so a caller cannot cancel the request.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Bridge between request and the public methods: onSuccess receives the observer's response
     * object, and error receives the code and message. Each public method supplies its own
     * implementation, which notifies its listener and then clears the session-check flag.
     */
    private interface ApiCallback {
        void onSuccess(Object response);

        void error(String code, String msg);
    }
}
