/*
 * Runs the speed test screen against the local test backend: a full run fills in ping, download
 * and upload, an unreachable server is reported with a toast, and a stopped run must not write its
 * results late. The start button's text shows the state of the run, going from Begin Test to Stop
 * Test and then to Restart Test, or back to Begin Test on failure, and the tests wait on that
 * text.
 */
package com.bririvel.buzzvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.TextView;

import com.bririvel.buzzvpn.Views.MainActivity;
import com.bririvel.buzzvpn.Views.SpeedTestActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SpeedTestTest extends AppTest {

    private static String text(SpeedTestActivity test, int id) {
        return ((TextView) test.findViewById(id)).getText().toString();
    }

    @Test
    public void theDrawerOpensASpeedTestThatMeasuresPingDownloadAndUpload() throws Exception {
        MainActivity main = startApp().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.drawer_speedTest, 0);
        // follow expects the drawer entry to have started the speed test screen.
        SpeedTestActivity test = follow(SpeedTestActivity.class).get();
        Button start = test.findViewById(R.id.startButton);
        assertEquals("Begin Test", start.getText().toString());
        start.performClick();
        assertEquals("Stop Test", start.getText().toString());
        waitFor(() -> start.getText().toString().equals("Restart Test"));
        // The server shown is the loopback host the backend runs on; the measured figures vary, so
        // they are matched by pattern, with speeds to two decimal places.
        assertEquals("Server: 127.0.0.1", text(test, R.id.tv_server));
        assertTrue(text(test, R.id.tv_ping).matches("Ping: \\d+ ms"));
        assertTrue(text(test, R.id.tv_download_speed).matches("Download: \\d+\\.\\d\\d Mbps"));
        assertTrue(text(test, R.id.tv_upload_speed).matches("Upload: \\d+\\.\\d\\d Mbps"));
    }

    @Test
    public void anUnreachableServerIsReportedAndTheButtonGoesBack() throws Exception {
        // The screen is built directly and the backend is never started, so the run must fail and
        // the button must return to Begin Test.
        SpeedTestActivity test = Robolectric.buildActivity(SpeedTestActivity.class).setup().get();
        Button start = test.findViewById(R.id.startButton);
        start.performClick();
        waitFor(() -> start.getText().toString().equals("Begin Test"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Speed test failed"));
    }

    @Test
    public void aStoppedRunWritesNothingOnceTheUserBeginsAgain() throws Exception {
        // The backend is started by hand because startApp is not used here.
        backend.start();
        SpeedTestActivity test = Robolectric.buildActivity(SpeedTestActivity.class).setup().get();
        Button start = test.findViewById(R.id.startButton);
        start.performClick();
        // The first run measures all before the screen shows any of it; the user stops it meanwhile.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Joining each thread named speed-test waits until the first run has measured
            // everything, while its results still wait to be posted to the main looper.
            if (thread.getName().equals("speed-test")) {
                thread.join();
            }
        }
        // This tap stops the first run; the backend is then stopped so that the second run, begun
        // by the next tap, fails.
        start.performClick();
        backend.stop();
        start.performClick();
        waitFor(() -> start.getText().toString().equals("Begin Test"));
        // Download and upload still read a dash, so the stopped run's queued results were dropped
        // instead of written when the looper ran.
        assertEquals("Download: -", text(test, R.id.tv_download_speed));
        assertEquals("Upload: -", text(test, R.id.tv_upload_speed));
    }
}
