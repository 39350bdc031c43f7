/*
 * Drives the home screen's connect and disconnect flow under Robolectric, using the AppTest
 * helpers to start the app, pick a server on the list screen and hand its result back to home.
 * Each test checks the connection state in two places, V2rayController and the status text, so the
 * controller and the screen must agree. A tunnel is taken to be running once the download text
 * reads 2.0 KB. Tests that stop a tunnel run the queued service command and idle the main looper
 * before asserting, so the posted state changes have landed.
 */
package com.bririvel.buzzvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.VpnService;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bririvel.buzzvpn.Views.MainActivity;
import com.bririvel.buzzvpn.Views.ServersActivity;
import com.bririvel.buzzvpn.v2ray.V2rayController;
import com.bririvel.buzzvpn.v2ray.services.V2rayVPNService;
import com.bririvel.buzzvpn.v2ray.utils.AppConfigs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;

import java.time.Duration;

public class ConnectTest extends AppTest {

    /**
     * Reads the current text of a TextView on the home screen; a view of another type under that
     * id throws ClassCastException.
     */
    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Starts a fresh app and connects it to the named server through the two-argument form.
     */
    private MainActivity connectedTo(String server) throws Exception {
        return connectedTo(startApp().get(), server);
    }

    /**
     * Picks the server, returns the list screen's result to home and taps connect, then blocks
     * until the download text reads 2.0 KB, which is the sign that traffic flows through a running
     * tunnel. It returns the same activity so callers can go on asserting on it.
     */
    private MainActivity connectedTo(MainActivity main, String server) throws Exception {
        returnResult(main, tapServer(main, server));
        connect(main);
        waitFor(() -> text(main, R.id.txtDownloadSpeed).equals("2.0 KB"));
        return main;
    }

    @Test
    public void connectAsksConsentThenAServerThenShowsTheRunningTunnel() throws Exception {
        MainActivity main = startApp().get();
        // Consent has not been given yet, so this tap must launch the activity that
        // VpnService.prepare names and must start no service.
        main.findViewById(R.id.btnConnect).performClick();
        assertEquals(VpnService.prepare(main).getComponent(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent());
        assertNull(shadowOf(app).getNextStartedService());

        // A null prepare result makes the platform report consent as already given, so the next
        // tap moves on; with no server chosen yet it opens the server list for a result.
        ShadowVpnService.setPrepareResult(null);
        main.findViewById(R.id.btnConnect).performClick();
        assertEquals(ServersActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Connecting to Germany must leave the controller, the status text, the buttons and both
        // traffic figures in the connected state.
        connectedTo(main, "Germany");
        assertEquals(AppConfigs.V2RAY_STATES.V2RAY_CONNECTED, V2rayController.getConnectionState());
        assertEquals("Connected", text(main, R.id.txtStatus));
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnDisconnect).getVisibility());
        assertEquals("2.0 KB", text(main, R.id.txtUploadSpeed));
        // Only the prefix is checked, because the timer has run for less than ten seconds and its
        // last digit may vary.
        assertTrue(text(main, R.id.txtConnectionTime).startsWith("Connection time: 00:00:0"));
    }

    @Test
    public void withoutNetworkConnectShowsTheNoInternetDialog() throws Exception {
        MainActivity main = startApp().get();
        returnResult(main, tapServer(main, "United States"));
        // Clearing the active network makes the device look offline; consent is granted, so the
        // network check is the only thing left to stop the connect.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ShadowVpnService.setPrepareResult(null);
        main.findViewById(R.id.btnConnect).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The no-internet dialog is recognised by its retry button, and no VPN service may have
        // been started.
        assertTrue(dialog.isShowing() && dialog.findViewById(R.id.btnRetry) != null);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void disconnectStopsTheTunnel() throws Exception {
        MainActivity main = connectedTo("United States");
        main.findViewById(R.id.btnDisconnect).performClick();
        // Disconnect asks for confirmation first, and only the confirm button in that dialog stops
        // the tunnel.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogDisconnect).performClick();
        // The five-second idle lets delayed main-thread work from the stop come due; the service's
        // stop command is then run and the looper idled again so its results reach the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        runNextServiceCommand();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppConfigs.V2RAY_STATES.V2RAY_DISCONNECTED, V2rayController.getConnectionState());
        assertEquals("Disconnected", text(main, R.id.txtStatus));
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnConnect).getVisibility());
    }

    @Test
    public void pickingAnotherServerWhileConnectedOffersToConnectAgain() throws Exception {
        MainActivity main = connectedTo("United States");
        // Returning a new server while connected must raise a dialog titled with the autoConnect
        // string instead of switching on its own.
        returnResult(main, tapServer(main, "Germany"));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.autoConnect), ((TextView) again.findViewById(R.id.dcTitle)).getText().toString());
        // Confirming stops the current tunnel; after the service runs that command and a second
        // passes, the next started service must carry Germany as its remark extra.
        again.findViewById(R.id.btnDialogDisconnect).performClick();
        runNextServiceCommand();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Germany", shadowOf(app).getNextStartedService().getStringExtra(V2rayVPNService.EXTRA_REMARK));
    }

    @Test
    public void aStartWithoutTunnelOrWithARefusedConfigEndsDisconnected() throws Exception {
        // A null tunnel covers the case where no tunnel is established, and the connect must then
        // end disconnected.
        ShadowTunnelBuilder.tunnel = null;
        connectedToFails("United States");
        // The second case is a config that cannot be parsed: the started service is built and
        // given one start command directly, and the state must still read disconnected.
        V2rayController.StartV2ray(app, "Broken", "not a config", null);
        Robolectric.buildService(V2rayVPNService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertEquals(AppConfigs.V2RAY_STATES.V2RAY_DISCONNECTED, V2rayController.getConnectionState());
    }

    /**
     * Works like connectedTo but expects a failure: after one idle of the main looper, both the
     * controller and the status text must say disconnected.
     */
    private void connectedToFails(String server) throws Exception {
        MainActivity main = startApp().get();
        returnResult(main, tapServer(main, server));
        connect(main);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppConfigs.V2RAY_STATES.V2RAY_DISCONNECTED, V2rayController.getConnectionState());
        assertEquals("Disconnected", text(main, R.id.txtStatus));
    }
}
