/*
 * Tests the splash screen's start-up: it fetches servers and settings from the backend, pings the
 * servers, saves both and then opens home. Without a network it toasts and retries every three
 * seconds, and after three tries it gives up with a final toast and finishes. An unreachable
 * backend or a refused API key ends the same way and saves nothing. One test calls
 * PingHelper.pingServers directly with a latch to show that the pings run at the same time.
 */
package com.bririvel.buzzvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;

import com.bririvel.buzzvpn.Managers.SharedPrefranceManager;
import com.bririvel.buzzvpn.Models.Post;
import com.bririvel.buzzvpn.Models.ServerModel;
import com.bririvel.buzzvpn.Utils.PingHelper;
import com.bririvel.buzzvpn.Views.MainActivity;
import com.bririvel.buzzvpn.Views.SplashActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class StartTest extends AppTest {

    @Test
    public void splashFetchesPingsAndSavesServersAndSettingsThenOpensHome() throws Exception {
        startApp();
        // Four servers come from servers.json, and each carries the ping measured at start-up
        // instead of the file's value.
        List<Post> servers = SharedPrefranceManager.getServerList(app);
        assertEquals(4, servers.size());
        for (Post server : servers) {
            // servers.json says 500; the ping of a server on loopback is far below.
            assertTrue(Integer.parseInt(server.getServerPing()) < 500);
        }
        assertEquals("BuzzVPN", SharedPrefranceManager.getAppSettings(app).getData().getApp_name());
        // The purchase flag is stored as false, not just absent: the raw preference file must hold
        // the key.
        assertFalse(SharedPrefranceManager.getBooleanValue(app, "isPurchased"));
        assertTrue(app.getSharedPreferences("My_Preferences", 0).contains("isPurchased"));
    }

    @Test
    public void withoutNetworkSplashRetriesThreeTimesThenCloses() throws Exception {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // With no active network the first toast appears at once, when the splash is created.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("No Internet Connection. Retrying...", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        // Six seconds later two more retries have toasted, making three, and the splash is still
        // open; three more seconds and it gives up with a final toast and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(3, ShadowToast.shownToastCount());
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Unable to establish connection."));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void serversAnsweringAfterTheSettingsOpenHomeWithoutARetry() throws Exception {
        // The servers answer 500 ms late, after the settings, so the splash must wait for them
        // instead of retrying.
        backend.serversDelay = 500;
        backend.start();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The clock stands still until the servers have answered, so no 3 s retry comes due.
        for (int i = 0; i < 200 && SharedPrefranceManager.getServerList(app).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Two seconds is less than the three-second retry, so the next started activity must be
        // home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serversArePingedSideBySide() throws Exception {
        List<Post> servers = new Gson().fromJson(backend.servers, ServerModel.class).getPosts();
        // Each callback counts the latch down and then waits up to two seconds for every other
        // callback to do the same, so true means all pings were in flight together; if they ran
        // one by one, the first callback would time out and record false.
        CountDownLatch pinging = new CountDownLatch(servers.size());
        List<Boolean> metTheOthers = Collections.synchronizedList(new ArrayList<>());
        PingHelper.pingServers(servers, (server, result) -> {
            pinging.countDown();
            try {
                metTheOthers.add(pinging.await(2, TimeUnit.SECONDS));
            } catch (InterruptedException e) {
                metTheOthers.add(false);
            }
        });
        // pingServers must have called back once per server before it returned, and every callback
        // must have recorded true.
        assertEquals(Collections.nCopies(servers.size(), true), metTheOthers);
    }

    @Test
    public void anUnreachableBackendOrARefusedApiKeyEndsTheStartAfterThreeRetries() throws Exception {
        // No backend is started, so every request fails and the splash finishes after its retries.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(splash::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Unable to establish connection."));
        // In the second case the backend runs but rejects the key; the splash still finishes,
        // starts no activity and leaves the settings and servers unsaved.
        backend.apiKey = "another-key";
        backend.start();
        SplashActivity refused = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(refused::isFinishing);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(SharedPrefranceManager.getAppSettings(app).getData());
        assertTrue(SharedPrefranceManager.getServerList(app).isEmpty());
    }
}
