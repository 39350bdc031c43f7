package com.bririvel.buzzvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.VpnService;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import com.android.billingclient.api.BillingClient;
import com.bririvel.buzzvpn.Managers.AdsManager;
import com.bririvel.buzzvpn.Views.MainActivity;
import com.bririvel.buzzvpn.Views.ServersActivity;
import com.bririvel.buzzvpn.Views.SplashActivity;
import com.bririvel.buzzvpn.v2ray.services.V2rayVPNService;
import com.bririvel.buzzvpn.v2ray.utils.AppConfigs;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowVpnService;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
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

    /** VpnService.Builder as the host gives it: establish() hands out the test's tunnel, if any. */
    @Implements(VpnService.Builder.class)
    public static class ShadowTunnelBuilder {
        static ParcelFileDescriptor tunnel;
        static final List<String> leftOut = new ArrayList<>();
        @RealObject
        private VpnService.Builder builder;

        @Implementation
        protected ParcelFileDescriptor establish() {
            return tunnel;
        }

        @Implementation
        protected VpnService.Builder addDisallowedApplication(String packageName) {
            leftOut.add(packageName);
            return builder;
        }
    }

    protected BackendStandIn backend;
    protected ServiceController<V2rayVPNService> service;
    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startHost() throws Exception {
        backend = new BackendStandIn();
        Robolectric.setupContentProvider(PicassoProvider.class);
        AppConfigs.V2RAY_STATE = AppConfigs.V2RAY_STATES.V2RAY_DISCONNECTED;
        BillingClient.setPurchaseForTesting(null);
        ShadowTunnelBuilder.leftOut.clear();
        File tunnelFile = File.createTempFile("tun", null);
        Files.write(tunnelFile.toPath(), new byte[2048]);
        ShadowTunnelBuilder.tunnel = ParcelFileDescriptor.open(tunnelFile, ParcelFileDescriptor.MODE_READ_WRITE);
        newProcess();
    }

    /** A new process starts with no ad loaded. */
    protected static void newProcess() throws IllegalAccessException {
        for (Field field : AdsManager.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive() && field.getType() != String.class) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }

    @After
    public void stopHost() throws Exception {
        backend.stop();
        if (ShadowTunnelBuilder.tunnel != null) {
            ShadowTunnelBuilder.tunnel.close();
        }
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

    /** Taps connect with VPN consent given and runs the service that it starts, as the host does. */
    protected void connect(MainActivity main) {
        ShadowVpnService.setPrepareResult(null);
        main.findViewById(R.id.btnConnect).performClick();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(V2rayVPNService.class.getName(), start.getComponent().getClassName());
        service = Robolectric.buildService(V2rayVPNService.class, start).create().startCommand(0, 1);
    }

    /** Runs the stop or start that the app asked of the running service. */
    protected void runNextServiceCommand() {
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
    }

    /** Taps the server card, then the named server in the list that opens. */
    protected ServersActivity tapServer(MainActivity main, String name) throws InterruptedException {
        main.findViewById(R.id.cardServers).performClick();
        ServersActivity servers = follow(ServersActivity.class).get();
        for (int list : new int[]{R.id.freeRV, R.id.paidRV}) {
            RecyclerView recyclerView = servers.findViewById(list);
            for (int i = 0; i < recyclerView.getAdapter().getItemCount(); i++) {
                View row = recyclerView.findViewHolderForAdapterPosition(i).itemView;
                if (name.equals(((TextView) row.findViewById(R.id.txtserverName)).getText().toString())) {
                    row.performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                    return servers;
                }
            }
        }
        throw new AssertionError("no server " + name);
    }

    /** Hands the list's result back to MainActivity, as the host does. */
    protected static void returnResult(MainActivity main, ServersActivity servers) {
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(request, shadowOf(servers).getResultCode(), shadowOf(servers).getResultIntent());
    }

    /** Starts the activity that the given one started, as the host does. */
    protected <T extends Activity> ActivityController<T> follow(Class<T> cls) throws InterruptedException {
        Intent next = nextStarted();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup();
    }
}
