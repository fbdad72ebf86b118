/*
 * Robolectric tests that run EpassSelfServiceClient against a local AccountServer, one fresh
 * server per test. setUp gives the server one account with three devices and writes the server URL
 * and the shared key into preferences, where the base SDK stubs read them. logIn stores a new
 * session's JWT the way the base SDK's login would. run hands an Outcome to a client call as its
 * listener, then await runs the main looper until a listener method fires. Each test then checks
 * the value or error code passed to the listener and the server's state; the client is a
 * singleton, and the state that carries between calls lives in preferences on the application
 * context.
 */
package app.epass.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.epass.server.AccountServer;

import com.alibaba.fastjson.JSON;
import com.bambooclod.epassbase.api.EpassBaseSDK;
import com.bambooclod.epassbase.sp.SPUtils;
import com.bambooclod.epassself.bean.GetTrustDeviceResponse;
import com.bambooclod.epassself.bean.ViewTokenResponse;
import com.bambooclod.epassself.callback.CommonResultListener;
import com.bambooclod.epassself.callback.GetAuthTypeStatusListener;
import com.bambooclod.epassself.callback.GetTrustDeviceListListener;
import com.bambooclod.epassself.callback.GetUserInfoListener;
import com.bambooclod.epassself.callback.GetViewTokenListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class EpassSelfServiceClientTest {

    /**
     * The same text goes to the server and under "bambooclound_key_encrypt", so encrypted bodies
     * decrypt on both ends; the encryption test swaps only the stored copy to get a mismatch.
     */
    private static final String KEY = "key shared with the server";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * getInstance gives one shared client, so what the tests change between calls is the
     * preferences, not this object.
     */
    private final EpassSelfServiceClient client = EpassSelfServiceClient.getInstance();
    private AccountServer server;

    @Before
    public void setUp() throws IOException {
        // A new server per test, stopped in tearDown, so sessions, devices and passwords never
        // leak from one test into the next.
        server = new AccountServer(KEY);
        // this userid puts the base64url "-" into the JWT payload
        server.addAccount("韩梅梅", "alice", "secret", "Sales");
        // Two mobile Android devices and one pc Windows device: the counts 3, 2 and 1 in the list
        // tests rest on exactly these three.
        server.addDevice("alice", "Alice's phone", "mobile", "Android");
        server.addDevice("alice", "Old tablet", "mobile", "Android");
        server.addDevice("alice", "Office laptop", "pc", "Windows");
        // EpassBaseSDK.getAPi reads this URL when it builds the Retrofit service, so it must be
        // stored before any client call.
        SPUtils.put(context, EpassBaseSDK.KEY_BASE_URL, server.url());
        // BaseEncryptObserver decrypts reply data with the key stored under this name.
        SPUtils.put(context, "bambooclound_key_encrypt", KEY);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Stores the JWT of a new session as the base SDK's login would. */
    private String logIn() {
        // Each server login opens a new session; storing its JWT replaces the one before, and the
        // request interceptor sends the stored JWT as a bearer token.
        String jwt = server.login("alice", "secret");
        SPUtils.put(context, "bambooclound_jwt", jwt);
        return jwt;
    }

    /** Starts a job and waits for its listener. */
    private static Outcome run(Consumer<Outcome> job) {
        // The job must pass this Outcome to a client method as its listener, or await runs until
        // its 10 s limit and fails.
        Outcome outcome = new Outcome();
        job.accept(outcome);
        return await(outcome);
    }

    private static void succeeds(Consumer<Outcome> job) {
        // Only CommonResultListener.success records "success", and value() fails first if an error
        // came, so this checks that the call ended in success.
        assertEquals("success", run(job).value());
    }

    private static String errorOf(Consumer<Outcome> job) {
        // Null when the call succeeded, otherwise the code passed to error.
        return run(job).errorCode;
    }

    private List<ViewTokenResponse.SessionListBean> sessions() {
        return run(outcome -> client.getViewToken(context, outcome)).value();
    }

    private List<GetTrustDeviceResponse.DataBean> devices(String name, String type, String os) {
        return run(outcome -> client.getTrustDeviceList(context, name, type, os, outcome)).value();
    }

    private String authStatus() {
        // Gives the flags as "voice face gesture", e.g. "false false true" when only a gesture
        // password is stored.
        return run(outcome -> client.getAuthTypeStatus(context, outcome)).value();
    }

    @Test
    public void getViewTokenListsTheSessionsOfEachLogin() {
        // Two logins make two sessions; the stored JWT is the second one.
        logIn();
        logIn();

        List<ViewTokenResponse.SessionListBean> sessions = sessions();

        assertEquals(2, sessions.size());
        // The second login's eptoken must be the second list entry, so the test expects the
        // sessions in login order.
        assertEquals(client.decodeJwt(context).getEptoken(), sessions.get(1).getToken());
        // This fails if decodeJwt can't read the base64url payload that the userid above produces.
        assertEquals("韩梅梅", client.decodeJwt(context).getUserid());
        // The default true means a flag that was never written fails the check; the client must
        // leave session checking off after the call.
        assertFalse((Boolean) SPUtils.get(context, "bambooclound_body_is_check_session", true));
    }

    @Test
    public void logOffSessionEndsOnlyTheCurrentSession() {
        // Kept so the test can switch back to the first session after the second is logged off.
        String first = logIn();
        logIn();

        succeeds(outcome -> client.logOffSession(context, outcome));

        // The stored JWT still names the second session, which is now gone, so the call fails with
        // "4001".
        assertEquals("4001", errorOf(outcome -> client.getViewToken(context, outcome)));
        // The flag ends off after a failed call as well.
        assertFalse((Boolean) SPUtils.get(context, "bambooclound_body_is_check_session", true));
        SPUtils.put(context, "bambooclound_jwt", first);
        // Only the second session ended: the first still works and is the only one listed.
        assertEquals(1, sessions().size());
    }

    @Test
    public void withoutJwtAJobShowsTheToastAndCallsNoListener() {
        Outcome outcome = new Outcome();

        // This overload takes a type and an OS but no name.
        client.getTrustDeviceList(context, "", "", outcome);

        // The toast is posted to the main looper, so it shows only after idle runs it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("当前内部无JWT数据，未登录，需要登录后才能调用此接口", ShadowToast.getTextOfLatestToast());
        // With no JWT stored, the client shows the toast and never calls the listener.
        assertFalse(outcome.done);
    }

    @Test
    public void encryptedBodiesNeedTheKeyThatTheServerShares() {
        logIn();
        // Turns on encrypted bodies; with the keys matching, the call still lists the one session.
        SPUtils.put(context, SPUtils.KEY_IS_ENCRYPT, true);

        assertEquals(1, sessions().size());

        SPUtils.put(context, "bambooclound_key_encrypt", "another key");
        // The client now encrypts with a key the server doesn't hold, and the server answers
        // "4000".
        assertEquals("4000", errorOf(outcome -> client.getViewToken(context, outcome)));
    }

    @Test
    public void getTrustDeviceListFiltersByTypeAndOs() {
        logIn();

        // Empty strings match every device, giving all 3.
        assertEquals(3, devices("", "", "").size());
        // The type "mobile" matches Alice's phone and Old tablet; value() needs the type hint here
        // because run returns an Outcome.
        assertEquals(2, run(outcome -> client.getTrustDeviceList(context, "mobile", "", outcome))
                .<List<?>>value().size());
        // Only Office laptop runs Windows.
        assertEquals("Office laptop", devices("", "", "Windows").get(0).getDeviceName());
        // The name filter leaves just Old tablet.
        assertEquals(1, devices("Old tablet", "", "").size());
    }

    @Test
    public void updateDeviceRemarkShowsInTheNextList() {
        logIn();
        // The only pc device; its deviceUuid is the id that the update and delete calls take.
        String id = devices("", "pc", "").get(0).getDeviceUuid();

        succeeds(outcome -> client.updateDeviceRemark(context, id, "at work", outcome));

        // The next list shows the remark, so the server stored it.
        assertEquals("at work", devices("", "pc", "").get(0).getRemark());
    }

    @Test
    public void deleteTrustDeviceRemovesOnlyAKnownDevice() {
        logIn();
        String id = devices("", "pc", "").get(0).getDeviceUuid();

        succeeds(outcome -> client.deleteTrustDevice(context, id, "", outcome));

        // Three devices less the one removed leave 2.
        assertEquals(2, devices("", "", "").size());
        // Deleting the same id a second time fails with "4004", as the device is no longer known.
        assertEquals("4004", errorOf(outcome -> client.deleteTrustDevice(context, id, "", outcome)));
    }

    @Test
    public void getUserInfoGivesTheDepartmentOnlyWhenAsked() {
        logIn();

        // 1 asks for the department and 0 leaves it out; both answers are JSON text.
        String withDepartment = run(outcome -> client.getUserInfo(context, 1, outcome)).value();
        String without = run(outcome -> client.getUserInfo(context, 0, outcome)).value();

        assertEquals("Sales", JSON.parseObject(withDepartment).getString("department"));
        assertEquals("alice", JSON.parseObject(without).getString("username"));
        // Checks the raw text, so the key must be absent, not just null or empty.
        assertFalse(without.contains("department"));
    }

    @Test
    public void updatePasswordNeedsTheOldPassword() {
        logIn();

        // A wrong old password fails with "4003" and leaves the password as it was.
        assertEquals("4003", errorOf(outcome -> client.updatePassword(context, "wrong", "new", outcome)));
        succeeds(outcome -> client.updatePassword(context, "secret", "new", outcome));

        // server.login returns null for wrong credentials, so these two lines show the new
        // password replaced the old one.
        assertNotNull(server.login("alice", "new"));
        assertNull(server.login("alice", "secret"));
    }

    @Test
    public void updatePasswordByVerificationCodeNeedsTheCodeSent() {
        // No logIn here: sending a code works without a stored JWT, unlike the session and device
        // calls.
        succeeds(outcome -> client.sendVerificationCode(context, "alice", outcome));
        // The server keeps the last code it sent for each username.
        String code = server.sentCode("alice");

        // Prefixing "x" makes a wrong code, which fails with "4005".
        assertEquals("4005", errorOf(outcome ->
                client.updatePasswordByVerificationCode(context, "x" + code, "alice", "new", outcome)));
        succeeds(outcome -> client.updatePasswordByVerificationCode(context, code, "alice", "new", outcome));

        assertNotNull(server.login("alice", "new"));
        // An unknown username fails with "4002".
        assertEquals("4002", errorOf(outcome -> client.sendVerificationCode(context, "bob", outcome)));
    }

    @Test
    public void gesturePasswordIsSavedChangedAndRemoved() {
        logIn();

        succeeds(outcome -> client.saveGesturePassword(context, "1235", outcome));
        // Saving a gesture password sets only the third flag.
        assertEquals("false false true", authStatus());
        // A wrong old gesture password fails with "4003" and changes nothing.
        assertEquals("4003", errorOf(outcome -> client.updateGesturePassword(context, "9999", "7415", outcome)));
        succeeds(outcome -> client.updateGesturePassword(context, "1235", "7415", outcome));
        // After the change, the old gesture password "1235" no longer counts.
        assertEquals("4003", errorOf(outcome -> client.removeGesturePassword(context, "1235", outcome)));
        succeeds(outcome -> client.removeGesturePassword(context, "7415", outcome));

        assertEquals("false false false", authStatus());
    }

    @Test
    public void voiceSamplesAreAddedAndDeleted() {
        logIn();

        // Adding voice samples sets only the first flag.
        succeeds(outcome -> client.addVoiceInfo(context, Arrays.asList("p1", "p2"), Arrays.asList("v1", "v2"), outcome));
        assertEquals("true false false", authStatus());
        succeeds(outcome -> client.deleteVoiceInfo(context, outcome));

        assertEquals("false false false", authStatus());
    }

    @Test
    public void faceSamplesAreAddedAndDeleted() {
        logIn();

        // Adding face samples sets only the second flag.
        succeeds(outcome -> client.addFaceInfo(context, Arrays.asList("f1", "f2"), outcome));
        assertEquals("false true false", authStatus());
        succeeds(outcome -> client.deleteFaceInfo(context, outcome));

        assertEquals("false false false", authStatus());
    }

    /** Waits, running the main looper, until the listener is called. */
    private static Outcome await(Outcome outcome) {
        // A 10 s limit: if no listener is called by then, the assertion fails the test instead of
        // letting it hang.
        long end = System.currentTimeMillis() + 10000;
        while (!outcome.done) {
            assertTrue("no answer in 10 s", System.currentTimeMillis() < end);
            // Runs tasks posted to the main looper, which is where listener calls and toasts are
            // delivered; the sleep gives the network threads time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt ends the test as a failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
        return outcome;
    }

    /** Records what any of the listeners was called with. */
    private static class Outcome implements CommonResultListener, GetAuthTypeStatusListener,
            GetTrustDeviceListListener, GetUserInfoListener, GetViewTokenListener {
        /**
         * Set by every success method and by error alike, so await stops on either outcome.
         */
        boolean done;
        Object value;
        /**
         * Left null by every success method, so a non-null value means error was called.
         */
        String errorCode;

        private void finish(Object result) {
            value = result;
            done = true;
        }

        @SuppressWarnings("unchecked")
        <T> T value() {
            // Fails with "error <code>" when the call failed, so a test reading a value never runs
            // on with the null value an error leaves.
            assertNull("error " + errorCode, errorCode);
            return (T) value;
        }

        @Override
        public void success() {
            finish("success");
        }

        @Override
        public void success(boolean voice, boolean face, boolean gesture) {
            // Formats the flags in voice, face, gesture order with single spaces, e.g. "true false
            // false".
            finish(voice + " " + face + " " + gesture);
        }

        @Override
        public void success(List<GetTrustDeviceResponse.DataBean> devices) {
            finish(devices);
        }

        @Override
        public void success(String userInfo) {
            finish(userInfo);
        }

        @Override
        public void getSessions(List<ViewTokenResponse.SessionListBean> sessions) {
            finish(sessions);
        }

        @Override
        public void error(String code, String msg) {
            // Records only the code; value stays null and the message is dropped.
            errorCode = code;
            done = true;
        }
    }
}
