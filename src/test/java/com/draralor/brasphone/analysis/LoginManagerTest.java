/*
 * Tests LoginManager against AppServer: a login stores the pid, its token lets
 * ApiRequest.bindDevice succeed, and a second login loads the bound device into DeviceStatus.
 * Every callback, from LoginManager or ApiRequest, is appended to results as {code, second value}.
 * await(n) then counts those entries, so each step checks results.get(n - 1).
 */
package com.draralor.brasphone.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.draralor.brasphone.R;
import com.draralor.brasphone.errors.ApiRequest;
import com.draralor.brasphone.util.UserPrefs;
import com.velraria.status.DeviceStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stub.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {
    private final List<Object[]> results = new ArrayList<>();
    /**
     * Keeps only errno and err; the user and seq are dropped.
     */
    private final LoginListener listener = (errno, user, err, seq) -> results.add(new Object[] { errno, err });
    private AppServer server;
    private long pid;

    @Before
    public void setUp() {
        server = AppServer.start();
        server.reset();
        pid = server.addUser("13800000001", "secret1");
    }

    /** Waits for the HTTP thread, running the main looper, until n results are in. */
    private void await(int n) throws InterruptedException {
        // At most 400 rounds of 25 ms, about 10 s. Each round idles the main looper so callbacks
        // posted by the HTTP thread get delivered.
        for (int i = 0; i < 400 && results.size() < n; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // An exact count fails on a missing callback and also on an extra one that arrived by
        // then.
        assertEquals(n, results.size());
    }

    @Test
    public void loginSignsInAndItsTokenReachesLaterRequests() throws Exception {
        new LoginManager(listener).login("13800000001", "secret1");
        await(1);
        assertEquals(0, results.get(0)[0]);
        // A successful login stores the server's pid in UserPrefs.
        assertEquals(String.valueOf(pid), UserPrefs.getPid());

        // binding needs the token the login handed out
        new ApiRequest((state, data, urlId, code) -> results.add(new Object[] { state, data }))
                .bindDevice("" + pid, "AA:BB:CC:DD:EE:FF", "B1-0001", "Vita-B1");
        await(2);
        assertEquals(0, results.get(1)[0]);
        assertEquals("AA:BB:CC:DD:EE:FF", server.boundDevice(pid).get("macAddress"));

        // a later login fetches the bound device for the home page
        new LoginManager(listener).login("13800000001", "secret1");
        await(3);
        assertEquals(0, results.get(2)[0]);
        assertEquals("AA:BB:CC:DD:EE:FF", DeviceStatus.getInstance().getMacAddress());
        assertTrue(DeviceStatus.getInstance().isLoaded());
    }

    @Test
    public void boundDeviceReplyWithoutDataStillReportsTheLogin() {
        // Calls onResponse directly with state 0 and null data for the get_bind_device request:
        // the listener must still hear of the login exactly once, with errno 0.
        new LoginManager(listener).onResponse(0, null, R.string.get_bind_device, 0);
        assertEquals(1, results.size());
        assertEquals(0, results.get(0)[0]);
    }

    @Test
    public void wrongPasswordComesBackAsTheServersCode() throws Exception {
        new LoginManager(listener).login("13800000001", "wrong");
        await(1);
        // The server's 102 is passed through unchanged as errno, and no pid is stored, so
        // UserPrefs gives an empty string.
        assertEquals(102, results.get(0)[0]);
        assertEquals("", UserPrefs.getPid());
    }
}
