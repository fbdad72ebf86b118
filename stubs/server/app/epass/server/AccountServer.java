// Stand-in for the account server, which can't be had here: an in-memory server on 127.0.0.1,
// for the tests and the example only. It speaks what the base-SDK stand-in in stubs/epassbase
// expects: the reply envelope, the bearer JWT of checked requests and its cipher.
package app.epass.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bambooclod.epassbase.api.EpassBaseSDK;
import com.bambooclod.epassbase.bean.BaseObserver;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AccountServer {

    private static final String API = "/epass-api/api/v3/";
    private static final String HEADER = Base64.getUrlEncoder().withoutPadding()
            .encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));

    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private final SecureRandom random = new SecureRandom();
    private final byte[] secret = new byte[32];
    private final String key;
    private final HttpServer http;

    /** Starts at a free port; bodies sent encrypted are read, and answered, with the key given. */
    public AccountServer(String key) throws IOException {
        this.key = key;
        random.nextBytes(secret);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext(API, this::handle);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized void addAccount(String userid, String username, String password, String department) {
        accounts.put(username, new Account(userid, username, password, department));
    }

    /** Returns the new device's id. */
    public synchronized String addDevice(String username, String name, String type, String os) {
        String id = UUID.randomUUID().toString();
        accounts.get(username).devices.put(id, new JSONObject().fluentPut("deviceUuid", id).fluentPut("deviceName", name)
                .fluentPut("deviceType", type).fluentPut("deviceOS", os).fluentPut("remark", ""));
        return id;
    }

    /** Opens a session and returns its JWT, or null for a wrong username or password. */
    public synchronized String login(String username, String password) {
        Account account = accounts.get(username);
        if (account == null || !account.password.equals(password)) {
            return null;
        }
        String eptoken = UUID.randomUUID().toString();
        account.sessions.put(eptoken, System.currentTimeMillis());
        JSONObject payload = new JSONObject().fluentPut("userid", account.userid).fluentPut("eptoken", eptoken);
        String unsigned = HEADER + "." + Base64.getUrlEncoder().withoutPadding().encodeToString(
                payload.toJSONString().getBytes(StandardCharsets.UTF_8));
        return unsigned + "." + sign(unsigned);
    }

    /** The verification code last sent to the username, or null. */
    public synchronized String sentCode(String username) {
        return accounts.get(username).code;
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] reply;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath().substring(API.length());
            synchronized (this) {
                reply = answer(path, JSON.parseObject(body), exchange.getRequestHeaders().getFirst("Authorization"));
            }
        } catch (RuntimeException e) {
            // a body that isn't JSON, lacks a field or can't be decrypted with the server's key
            reply = envelope("4000", "bad request: " + e, null);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    /** A body sent encrypted is answered with encrypted data. */
    private byte[] answer(String path, JSONObject body, String authorization) {
        boolean encrypted = body.containsKey("encryptData");
        if (encrypted) {
            body = JSON.parseObject(EpassBaseSDK.Builder().decryt(body.getString("encryptData"), key));
        }
        try {
            Object data = route(path, body, authorization);
            return envelope(BaseObserver.SUCCESS_CODE, "success",
                    encrypted ? EpassBaseSDK.Builder().encryt(JSON.toJSONString(data), key) : data);
        } catch (Refusal refusal) {
            return envelope(refusal.code, refusal.getMessage(), null);
        }
    }

    private static byte[] envelope(String code, String message, Object data) {
        return new JSONObject().fluentPut("code", code).fluentPut("message", message).fluentPut("data", data)
                .toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    private Object route(String path, JSONObject body, String authorization) throws Refusal {
        JSONObject data = new JSONObject();
        if (path.equals("user/sendVerificationCode")) {
            account(body.getString("username")).code = String.format("%06d", random.nextInt(1000000));
            return data;
        }
        if (path.equals("user/userPwdUpdateByVerificationCode")) {
            Account account = account(body.getString("username"));
            if (account.code == null || !account.code.equals(body.getString("verificationCode"))) {
                throw new Refusal("4005", "wrong verification code");
            }
            account.password = body.getString("password");
            account.code = null;
            return data;
        }
        Account account = session(authorization);
        if (body.containsKey("userid") && !account.userid.equals(body.getString("userid"))) {
            throw new Refusal("4001", "not this session's user");
        }
        switch (path) {
            case "session/viewTokenDetail":
                JSONArray sessionList = new JSONArray();
                for (Map.Entry<String, Long> entry : account.sessions.entrySet()) {
                    sessionList.add(new JSONObject().fluentPut("token", entry.getKey())
                            .fluentPut("loginTime", entry.getValue()));
                }
                data.put("sessionList", sessionList);
                return data;
            case "session/logOffSession":
                if (account.sessions.remove(body.getString("eptoken")) == null) {
                    throw new Refusal("4001", "no such session");
                }
                return data;
            case "outDevice/list":
                JSONArray devices = new JSONArray();
                for (JSONObject device : account.devices.values()) {
                    boolean matches = true;
                    for (String field : new String[]{"deviceName", "deviceType", "deviceOS"}) {
                        String wanted = body.getString(field);
                        matches &= wanted == null || wanted.isEmpty() || wanted.equals(device.getString(field));
                    }
                    if (matches) {
                        devices.add(device);
                    }
                }
                data.put("data", devices);
                return data;
            case "outDevice/update":
            case "outDevice/delete":
                JSONObject device = account.devices.get(body.getString("deviceUuid"));
                if (device == null) {
                    throw new Refusal("4004", "unknown device");
                }
                if (path.endsWith("delete")) {
                    account.devices.remove(body.getString("deviceUuid"));
                } else {
                    device.put("remark", body.getString("remark"));
                }
                return data;
            case "user/userInfo":
                data.put("userid", account.userid);
                data.put("username", account.username);
                if (body.getIntValue("departNeeded") == 1) {
                    data.put("department", account.department);
                }
                return data;
            case "user/userPwdUpdate":
                if (!account.password.equals(body.getString("oldPassword"))) {
                    throw new Refusal("4003", "wrong old password");
                }
                account.password = body.getString("newPassword");
                return data;
            case "user/authinfo/viewStatus":
                data.put("voice", !account.voices.isEmpty());
                data.put("face", !account.faces.isEmpty());
                data.put("gesture", account.gesture != null);
                return data;
            case "user/authinfo/saveGesturePassword":
                account.gesture = body.getString("gesturePassword");
                return data;
            case "user/authinfo/updateGesturePassword":
            case "user/authinfo/removeGesturePassword":
                if (!body.getString("oldGesturePassword").equals(account.gesture)) {
                    throw new Refusal("4003", "wrong old gesture password");
                }
                // a remove sends no new gesture, so it clears it
                account.gesture = body.getString("newGesturePassword");
                return data;
            case "userInfo/voiceInfoAdd":
            case "userInfo/faceInfoAdd":
                samples(account, path).put(body.getString("deviceId"), body.getJSONArray("datas"));
                return data;
            case "userInfo/voiceInfoDelete":
            case "userInfo/faceInfoDelete":
                if (samples(account, path).remove(body.getString("deviceId")) == null) {
                    throw new Refusal("4004", "no samples from this device");
                }
                return data;
            default:
                throw new Refusal("4040", "unknown path " + path);
        }
    }

    private static Map<String, JSONArray> samples(Account account, String path) {
        return path.startsWith("userInfo/voice") ? account.voices : account.faces;
    }

    /** The account of the live session whose JWT the request carries. */
    private Account session(String authorization) throws Refusal {
        String[] parts = authorization == null ? new String[0]
                : authorization.replaceFirst("^Bearer ", "").split("\\.");
        if (parts.length != 3 || !sign(parts[0] + "." + parts[1]).equals(parts[2])) {
            throw new Refusal("4001", "not logged in");
        }
        JSONObject payload = JSON.parseObject(
                new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
        String userid = payload.getString("userid");
        for (Account account : accounts.values()) {
            if (account.userid.equals(userid) && account.sessions.containsKey(payload.getString("eptoken"))) {
                return account;
            }
        }
        throw new Refusal("4001", "the session has ended");
    }

    private Account account(String username) throws Refusal {
        Account account = accounts.get(username);
        if (account == null) {
            throw new Refusal("4002", "unknown username");
        }
        return account;
    }

    private String sign(String unsigned) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret, "HmacSHA256"));
            return Base64.getUrlEncoder().withoutPadding()
                    .encodeToString(mac.doFinal(unsigned.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static class Account {
        final String userid;
        final String username;
        final String department;
        String password;
        String gesture;
        String code;
        final Map<String, Long> sessions = new LinkedHashMap<String, Long>();
        final Map<String, JSONObject> devices = new LinkedHashMap<String, JSONObject>();
        final Map<String, JSONArray> voices = new LinkedHashMap<String, JSONArray>();
        final Map<String, JSONArray> faces = new LinkedHashMap<String, JSONArray>();

        Account(String userid, String username, String password, String department) {
            this.userid = userid;
            this.username = username;
            this.password = password;
            this.department = department;
        }
    }

    private static class Refusal extends Exception {
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }
}
