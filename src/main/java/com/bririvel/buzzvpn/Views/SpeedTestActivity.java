/*
 * Runs a three-step network test on a background thread: the time to open a TCP connection to the
 * server, then an HTTP download and an HTTP POST upload, each timed and shown in Mbps on a needle
 * gauge and in text. The field run names the thread of the current run. A stop or onDestroy clears
 * it, and the worker checks running() between chunks and sends its UI updates through show(). A
 * stopped or replaced run therefore ends quietly without touching the screen, and all view changes
 * happen on the UI thread.
 */
package com.bririvel.buzzvpn.Views;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bririvel.buzzvpn.Managers.MyManagers;
import com.bririvel.buzzvpn.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.Locale;

/**
 * Measures ping, download and upload against the speed-test server named by R.string.speedtest_url.
 */
public class SpeedTestActivity extends AppCompatActivity {

    /**
     * The download asks the server for 4 MiB; the upload sends 2 MiB, which is exactly 32 of its
     * 64 KiB chunks.
     */
    private static final int DOWNLOAD_BYTES = 4 * 1024 * 1024;
    private static final int UPLOAD_BYTES = 2 * 1024 * 1024;
    private static final int TIMEOUT_MS = 5000;
    /** The needle turns from -120 to 120 degrees over 0 to this many Mbps. */
    private static final double GAUGE_MAX_MBPS = 100;

    private Button startButton;
    private ImageView iv_speed_bar;
    private TextView tv_speed, tv_ping, tv_download_speed, tv_upload_speed, tv_server;
    private LinearLayout ll_speeds;
    /** The thread of the run the user began last; null once it ends or the user stops it. */
    private volatile Thread run;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_test);
        initializeViews();
        MyManagers.setStatusBar(this, R.color.default_red);
    }

    private void initializeViews() {
        startButton = findViewById(R.id.startButton);
        iv_speed_bar = findViewById(R.id.iv_speed_bar);
        tv_speed = findViewById(R.id.tv_speed);
        tv_ping = findViewById(R.id.tv_ping);
        tv_download_speed = findViewById(R.id.tv_download_speed);
        tv_upload_speed = findViewById(R.id.tv_upload_speed);
        tv_server = findViewById(R.id.tv_server);
        ll_speeds = findViewById(R.id.ll_speeds);
        showSpeed(0);
        // The one button both starts and stops: clearing run is the whole stop, and the worker
        // notices at its next running() check.
        startButton.setOnClickListener(v -> {
            if (run != null) {
                run = null;
                startButton.setText(R.string.restart_test);
            } else {
                startTest();
            }
        });
    }

    private void startTest() {
        startButton.setText(R.string.stop_test);
        ll_speeds.setVisibility(View.VISIBLE);
        tv_ping.setText(getString(R.string.connection_ping) + ": -");
        tv_download_speed.setText(getString(R.string.lbl_download) + ": -");
        tv_upload_speed.setText(getString(R.string.lbl_upload) + ": -");
        // run is assigned before start(), so the new thread's first running() check already finds
        // itself there.
        run = new Thread(this::runTest, "speed-test");
        run.start();
    }

    private void runTest() {
        try {
            URL server = new URL(getString(R.string.speedtest_url));
            show(() -> tv_server.setText(getString(R.string.lbl_ip) + ": " + server.getHost()));

            // Ping is the time to complete a TCP connect to the URL's host and port; the socket is
            // closed at once and nothing is sent.
            long start = System.nanoTime();
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(server.getHost(), server.getPort()), TIMEOUT_MS);
            }
            // Nanoseconds to whole milliseconds, so 12,400,000 ns shows as 12 ms.
            long ping = (System.nanoTime() - start) / 1_000_000;
            show(() -> tv_ping.setText(getString(R.string.connection_ping) + ": " + ping + " ms"));

            double download = download(new URL(server + "/download?bytes=" + DOWNLOAD_BYTES));
            if (!running()) {
                return;
            }
            show(() -> tv_download_speed.setText(getString(R.string.lbl_download) + ": " + formatMbps(download)));

            double upload = upload(new URL(server + "/upload"));
            if (!running()) {
                return;
            }
            // The last step clears run on the UI thread, so the button reads restart and a later
            // tap begins a new run.
            show(() -> {
                tv_upload_speed.setText(getString(R.string.lbl_upload) + ": " + formatMbps(upload));
                run = null;
                startButton.setText(R.string.restart_test);
            });
        } catch (IOException e) {
            // A stop by the user cuts the transfer short; that is no failure.
            if (!running()) {
                return;
            }
            // Like a success, the failure path clears run so the next tap starts afresh, and it
            // resets the gauge to zero.
            show(() -> {
                run = null;
                showSpeed(0);
                startButton.setText(R.string.begin_test);
                Toast.makeText(this, "Speed test failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
            });
        }
    }

    /** Reads the server's bytes and returns Mbps; stops early once the user stops the test. */
    private double download(URL url) throws IOException {
        HttpURLConnection connection = open(url);
        long start = System.nanoTime();
        long bytes = 0;
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[64 * 1024];
            // Reads until end of stream or a stop; the gauge updates after each chunk, and after a
            // stop the rate covers only the bytes read so far.
            for (int n = in.read(buffer); n > 0 && running(); n = in.read(buffer)) {
                bytes += n;
                reportSpeed(bytes, start);
            }
        } finally {
            connection.disconnect();
        }
        return mbps(bytes, start);
    }

    /** Sends UPLOAD_BYTES to the server and returns Mbps; stops early once the user stops the test. */
    private double upload(URL url) throws IOException {
        HttpURLConnection connection = open(url);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setFixedLengthStreamingMode(UPLOAD_BYTES);
        long start = System.nanoTime();
        long bytes = 0;
        try (OutputStream out = connection.getOutputStream()) {
            byte[] buffer = new byte[64 * 1024];
            // Each pass writes a full 64 KiB buffer of zeros; 2 MiB / 64 KiB = 32 passes, so bytes
            // ends exactly at UPLOAD_BYTES.
            while (bytes < UPLOAD_BYTES && running()) {
                out.write(buffer);
                bytes += buffer.length;
                reportSpeed(bytes, start);
            }
        }
        // The response code is checked only for a run still in progress; a refusal becomes an
        // IOException that runTest turns into the failure toast.
        if (running() && connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("upload refused: HTTP " + connection.getResponseCode());
        }
        connection.disconnect();
        return mbps(bytes, start);
    }

    private HttpURLConnection open(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        return connection;
    }

    private void reportSpeed(long bytes, long start) {
        double speed = mbps(bytes, start);
        show(() -> showSpeed(speed));
    }

    /** On a run's thread: whether the user has neither stopped that run nor begun another. */
    private boolean running() {
        // Comparing with the current thread, not a flag, lets an old thread see it was replaced:
        // after a stop and restart, run names the new thread.
        return run == Thread.currentThread();
    }

    /** On a run's thread: shows the update unless, by the time it is shown, the run is no longer running. */
    private void show(Runnable update) {
        Thread from = Thread.currentThread();
        runOnUiThread(() -> {
            if (run == from) {
                update.run();
            }
        });
    }

    /**
     * Example: 4,194,304 bytes in 2 s is 33,554,432 bits over 2,000,000 µs, about 16.78 Mbps; the
     * floor of 1 µs keeps a chunk that arrives at once from dividing by zero.
     */
    private static double mbps(long bytes, long start) {
        // Bits per microsecond are megabits per second.
        return bytes * 8 / Math.max(1, (System.nanoTime() - start) / 1000.0);
    }

    private void showSpeed(double mbps) {
        tv_speed.setText(formatMbps(mbps));
        // 50 Mbps turns the needle to -120 + 240 × 0.5 = 0 degrees; anything above the maximum is
        // clamped, so 150 Mbps rests at 120.
        iv_speed_bar.setRotation((float) (-120 + 240 * Math.min(mbps, GAUGE_MAX_MBPS) / GAUGE_MAX_MBPS));
    }

    private static String formatMbps(double mbps) {
        // Locale.US keeps the decimal separator a dot whatever the device's language, e.g. 16.78
        // Mbps.
        return String.format(Locale.US, "%.2f Mbps", mbps);
    }

    @Override
    protected void onDestroy() {
        // Clearing run makes a live worker stop at its next check and drops its queued updates, so
        // nothing writes to the views of a destroyed activity.
        run = null;
        super.onDestroy();
    }
}
