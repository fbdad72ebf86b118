package app.epass.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.epass.server.AccountServer;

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
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EpassSelfServiceClientTest {

    private static final String KEY = "key shared with the server";

    private final Context context = RuntimeEnvironment.getApplication();
    private final EpassSelfServiceClient client = EpassSelfServiceClient.getInstance();
    private AccountServer server;

    @Before
    public void setUp() throws IOException {
        server = new AccountServer(KEY);
        server.addAccount("u-1", "alice", "secret", "Sales");
        SPUtils.put(context, EpassBaseSDK.KEY_BASE_URL, server.url());
        SPUtils.put(context, "bambooclound_key_encrypt", KEY);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Stores the JWT of a new session as the base SDK's login would. */
    private String logIn(String password) {
        String jwt = server.login("alice", password);
        SPUtils.put(context, "bambooclound_jwt", jwt);
        return jwt;
    }

    private List<ViewTokenResponse.SessionListBean> sessions() {
        Outcome outcome = new Outcome();
        client.getViewToken(context, outcome);
        return await(outcome).value();
    }

    @Test
    public void getViewTokenListsTheSessionsOfEachLogin() {
        logIn("secret");
        logIn("secret");

        List<ViewTokenResponse.SessionListBean> sessions = sessions();

        assertEquals(2, sessions.size());
        assertEquals(client.decodeJwt(context).getEptoken(), sessions.get(1).getToken());
        assertEquals("u-1", client.decodeJwt(context).getUserid());
        assertFalse((Boolean) SPUtils.get(context, "bambooclound_body_is_check_session", true));
    }

    @Test
    public void logOffSessionEndsOnlyTheCurrentSession() {
        String first = logIn("secret");
        logIn("secret");
        Outcome logOff = new Outcome();

        client.logOffSession(context, logOff);

        assertEquals("success", await(logOff).value());
        Outcome afterLogOff = new Outcome();
        client.getViewToken(context, afterLogOff);
        assertEquals("4001", await(afterLogOff).errorCode);
        assertFalse((Boolean) SPUtils.get(context, "bambooclound_body_is_check_session", true));
        SPUtils.put(context, "bambooclound_jwt", first);
        assertEquals(1, sessions().size());
    }

    @Test
    public void withoutJwtAJobShowsTheToastAndCallsNoListener() {
        Outcome outcome = new Outcome();

        client.getTrustDeviceList(context, "", "", outcome);

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("当前内部无JWT数据，未登录，需要登录后才能调用此接口", ShadowToast.getTextOfLatestToast());
        assertFalse(outcome.done);
    }

    @Test
    public void encryptedBodiesNeedTheKeyThatTheServerShares() {
        logIn("secret");
        SPUtils.put(context, SPUtils.KEY_IS_ENCRYPT, true);

        assertEquals(1, sessions().size());

        SPUtils.put(context, "bambooclound_key_encrypt", "another key");
        Outcome outcome = new Outcome();
        client.getViewToken(context, outcome);
        assertEquals("4000", await(outcome).errorCode);
    }

    /** Waits, running the main looper, until the listener is called. */
    private static Outcome await(Outcome outcome) {
        long end = System.currentTimeMillis() + 10000;
        while (!outcome.done) {
            assertTrue("no answer in 10 s", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return outcome;
    }

    /** Records what any of the listeners was called with. */
    private static class Outcome implements CommonResultListener, GetAuthTypeStatusListener,
            GetTrustDeviceListListener, GetUserInfoListener, GetViewTokenListener {
        boolean done;
        Object value;
        String errorCode;

        private void finish(Object result) {
            value = result;
            done = true;
        }

        @SuppressWarnings("unchecked")
        <T> T value() {
            assertNull("error " + errorCode, errorCode);
            return (T) value;
        }

        @Override
        public void success() {
            finish("success");
        }

        @Override
        public void success(boolean voice, boolean face, boolean gesture) {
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
            errorCode = code;
            done = true;
        }
    }
}
