/*
 * Runs three client calls against a local AccountServer, with this class as the listener for all
 * of them. The test stores the server URL and a login JWT in preferences first, since the client
 * reads both from there. Each listener method prints what it got and raises answers by one; the
 * loop runs the main looper until three answers have come or about 10 s have passed, then stops
 * the server. An error from any call goes through the one error method and also counts as an
 * answer.
 */
package app.epass.api;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.epass.server.AccountServer;

import com.bambooclod.epassbase.api.EpassBaseSDK;
import com.bambooclod.epassbase.sp.SPUtils;
import com.bambooclod.epassself.bean.GetTrustDeviceResponse;
import com.bambooclod.epassself.bean.ViewTokenResponse;
import com.bambooclod.epassself.callback.GetAuthTypeStatusListener;
import com.bambooclod.epassself.callback.GetTrustDeviceListListener;
import com.bambooclod.epassself.callback.GetViewTokenListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

/**
 * The README's example: an app's part, against the stand-in account server. Run it with
 * mvn test -Dtest=SelfServiceExample
 */
@RunWith(RobolectricTestRunner.class)
public class SelfServiceExample implements GetViewTokenListener, GetTrustDeviceListListener,
        GetAuthTypeStatusListener {

    /**
     * Raised once by every listener method, so it reaches 3 when each of the three calls has
     * ended, whether in success or in error.
     */
    private int answers;

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AccountServer server = new AccountServer("example key");
        server.addAccount("10001", "alice", "secret", "Sales");
        server.addDevice("alice", "Alice's phone", "mobile", "Android");
        server.addDevice("alice", "Office laptop", "pc", "Windows");
        SPUtils.put(context, EpassBaseSDK.KEY_BASE_URL, server.url());
        // what the base SDK's login leaves behind
        SPUtils.put(context, "bambooclound_jwt", server.login("alice", "secret"));

        EpassSelfServiceClient client = EpassSelfServiceClient.getInstance();
        // All three calls share this object as listener and run at once; their answers can come in
        // any order.
        client.getViewToken(context, this);
        client.getTrustDeviceList(context, "", "", this);
        client.getAuthTypeStatus(context, this);
        // At most 1000 rounds of 10 ms, about 10 s; unlike the client tests, nothing fails when
        // the limit is reached: the loop just ends.
        for (int i = 0; i < 1000 && answers < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        server.stop();
    }

    @Override
    public void getSessions(List<ViewTokenResponse.SessionListBean> sessions) {
        for (ViewTokenResponse.SessionListBean session : sessions) {
            // The login time is read as milliseconds since the epoch.
            System.out.println("session " + session.getToken() + " since " + new Date(session.getLoginTime()));
        }
        answers++;
    }

    @Override
    public void success(List<GetTrustDeviceResponse.DataBean> devices) {
        for (GetTrustDeviceResponse.DataBean device : devices) {
            System.out.println("device " + device.getDeviceName() + " (" + device.getDeviceType() + ", "
                    + device.getDeviceOS() + ") " + device.getDeviceUuid());
        }
        answers++;
    }

    @Override
    public void success(boolean voice, boolean face, boolean gesture) {
        print("voice " + voice + ", face " + face + ", gesture " + gesture);
    }

    @Override
    public void error(String code, String msg) {
        print("error " + code + ": " + msg);
    }

    /**
     * The auth-status and error callbacks count their answer here, while the other two count it
     * themselves.
     */
    private void print(String line) {
        System.out.println(line);
        answers++;
    }
}
