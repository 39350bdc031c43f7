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
import com.bririvel.buzzvpn.Views.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

public class StartTest extends AppTest {

    @Test
    public void splashFetchesPingsAndSavesServersAndSettingsThenOpensHome() throws Exception {
        startApp();
        List<Post> servers = SharedPrefranceManager.getServerList(app);
        assertEquals(4, servers.size());
        for (Post server : servers) {
            // servers.json says 500; the ping of a server on loopback is far below.
            assertTrue(Integer.parseInt(server.getServerPing()) < 500);
        }
        assertEquals("BuzzVPN", SharedPrefranceManager.getAppSettings(app).getData().getApp_name());
        assertFalse(SharedPrefranceManager.getBooleanValue(app, "isPurchased"));
        assertTrue(app.getSharedPreferences("My_Preferences", 0).contains("isPurchased"));
    }

    @Test
    public void withoutNetworkSplashRetriesThreeTimesThenCloses() throws Exception {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("No Internet Connection. Retrying...", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(3, ShadowToast.shownToastCount());
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Unable to establish connection."));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aRefusedApiKeyStopsTheStart() throws Exception {
        backend.apiKey = "another-key";
        backend.start();
        Robolectric.buildActivity(SplashActivity.class).setup();
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(SharedPrefranceManager.getAppSettings(app).getData());
        assertTrue(SharedPrefranceManager.getServerList(app).isEmpty());
    }
}
