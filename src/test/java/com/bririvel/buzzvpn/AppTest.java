package com.bririvel.buzzvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;


import com.android.billingclient.api.BillingClient;
import com.bririvel.buzzvpn.Views.MainActivity;
import com.bririvel.buzzvpn.Views.SplashActivity;
import com.bririvel.buzzvpn.v2ray.utils.AppConfigs;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendStandIn;

/**
 * The host's part for the tests: the backend stand-in on loopback, the providers that the manifest
 * declares, and the app started from SplashActivity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static {
        // Retrofit hands its callbacks to the main thread only on Android's VM, which it knows by name.
        System.setProperty("java.vm.name", "Dalvik");
    }

    protected BackendStandIn backend;
    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startHost() throws Exception {
        backend = new BackendStandIn();
        Robolectric.setupContentProvider(PicassoProvider.class);
        AppConfigs.V2RAY_STATE = AppConfigs.V2RAY_STATES.V2RAY_DISCONNECTED;
        BillingClient.setPurchaseForTesting(null);
    }

    @After
    public void stopHost() throws Exception {
        backend.stop();
    }

    /** Runs the main looper, virtual time included, until the condition holds or 20 s pass. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** Starts the app from SplashActivity against the backend and returns the MainActivity it opens. */
    protected ActivityController<MainActivity> startApp() throws Exception {
        backend.start();
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    protected Intent nextStarted() throws InterruptedException {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Starts the activity that the given one started, as the host does. */
    protected <T extends Activity> ActivityController<T> follow(Class<T> cls) throws InterruptedException {
        Intent next = nextStarted();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup();
    }
}
