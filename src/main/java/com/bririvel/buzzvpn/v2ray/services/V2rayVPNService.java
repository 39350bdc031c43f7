/*
 * Runs the VPN session. Each start intent first stops any session already running, then builds a
 * tunnel that routes all IPv4 traffic, hands its file descriptor to the V2Ray core and, on
 * success, starts a once-a-second report. The connection state lives in the static
 * AppConfigs.V2RAY_STATE, which this service sets and broadcasts. stopV2ray is the one teardown,
 * used by stop intents, failed starts, onRevoke and onDestroy.
 */
package com.bririvel.buzzvpn.v2ray.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.util.Log;

import com.bririvel.buzzvpn.v2ray.utils.AppConfigs;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Locale;

import libv2ray.V2RayCore;

/**
 * The tunnel: takes the device's traffic through VpnService and hands it to the V2Ray core, and
 * reports state, time and traffic every second in "ROJO_CONNECTION_INFO" broadcasts.
 */
public class V2rayVPNService extends VpnService {
    public static final String ACTION_STOP = "com.bririvel.buzzvpn.STOP_V2RAY";
    public static final String EXTRA_REMARK = "REMARK";
    public static final String EXTRA_CONFIG = "CONFIG";
    public static final String EXTRA_BLOCKED_APPS = "BLOCKED_APPS";
    private static final String TAG = V2rayVPNService.class.getSimpleName();
    private static final String CHANNEL_ID = "v2ray_connection";
    private static final int NOTIFICATION_ID = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ParcelFileDescriptor tunnel;
    private V2RayCore core;
    private long connectedAt;

    private final Runnable reporter = new Runnable() {
        @Override
        public void run() {
            sendConnectionInfo();
            // Reschedules itself every 1000 ms until stopV2ray removes it.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent comes from the system restarting the service after START_STICKY; it is
        // handled as a stop, so no tunnel is rebuilt without a config.
        if (intent == null || ACTION_STOP.equals(intent.getAction())) {
            stopV2ray();
            stopSelf();
            return START_NOT_STICKY;
        }
        stopV2ray();
        AppConfigs.V2RAY_STATE = AppConfigs.V2RAY_STATES.V2RAY_CONNECTING;
        sendConnectionInfo();
        String remark = intent.getStringExtra(EXTRA_REMARK);
        try {
            // startForeground comes before any other work because the service was started with
            // startForegroundService.
            startForeground(NOTIFICATION_ID, buildNotification(remark));
            core = new V2RayCore(intent.getStringExtra(EXTRA_CONFIG));
            Builder builder = new Builder()
                    .setSession(remark)
                    .setMtu(1500)
                    .addAddress(InetAddress.getByName("10.10.10.1"), 32)
                    .addRoute(InetAddress.getByName("0.0.0.0"), 0);
            ArrayList<String> blockedApps = intent.getStringArrayListExtra(EXTRA_BLOCKED_APPS);
            if (blockedApps != null) {
                for (String packageName : blockedApps) {
                    try {
                        // A listed package that is not installed throws NameNotFoundException; it
                        // is skipped so one stale entry does not fail the whole start.
                        builder.addDisallowedApplication(packageName);
                    } catch (PackageManager.NameNotFoundException e) {
                        Log.w(TAG, "Not installed, so not in the tunnel anyway: " + packageName);
                    }
                }
            }
            // establish returns null when the app lacks VPN consent, and that is turned into an
            // exception to reach the shared failure path.
            tunnel = builder.establish();
            if (tunnel == null) {
                throw new IOException("No tunnel: VPN consent was not given or was revoked");
            }
            // protect is passed so the core can keep its own outgoing sockets outside the tunnel,
            // which would otherwise loop back into it.
            core.start(tunnel.getFileDescriptor(), this::protect);
        } catch (Exception e) {
            Log.e(TAG, "Could not start the V2Ray tunnel", e);
            stopV2ray();
            stopSelf();
            return START_NOT_STICKY;
        }
        AppConfigs.V2RAY_STATE = AppConfigs.V2RAY_STATES.V2RAY_CONNECTED;
        connectedAt = SystemClock.elapsedRealtime();
        handler.post(reporter);
        return START_STICKY;
    }

    @Override
    public void onRevoke() {
        stopV2ray();
    }

    @Override
    public void onDestroy() {
        stopV2ray();
        super.onDestroy();
    }

    private void stopV2ray() {
        // The reporter is removed first, and the state is set to disconnected before the final
        // broadcast, so that broadcast reads no traffic from the core just cleared; it is sent
        // only on a real change, so repeated stops stay silent.
        handler.removeCallbacks(reporter);
        if (core != null) {
            core.stop();
            core = null;
        }
        if (tunnel != null) {
            try {
                tunnel.close();
            } catch (IOException e) {
                Log.w(TAG, "Closing the tunnel", e);
            }
            tunnel = null;
        }
        if (AppConfigs.V2RAY_STATE != AppConfigs.V2RAY_STATES.V2RAY_DISCONNECTED) {
            AppConfigs.V2RAY_STATE = AppConfigs.V2RAY_STATES.V2RAY_DISCONNECTED;
            sendConnectionInfo();
        }
        stopForeground(true);
    }

    private void sendConnectionInfo() {
        boolean connected = AppConfigs.V2RAY_STATE == AppConfigs.V2RAY_STATES.V2RAY_CONNECTED;
        // Example: 3725 seconds connected gives 01:02:05; any other state reports 00:00:00 and
        // zero traffic.
        long seconds = connected ? (SystemClock.elapsedRealtime() - connectedAt) / 1000 : 0;
        // setPackage confines the broadcast to this app's own receivers.
        Intent info = new Intent("ROJO_CONNECTION_INFO")
                .setPackage(getPackageName())
                .putExtra("STATE", AppConfigs.V2RAY_STATE)
                .putExtra("DURATION", String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60))
                .putExtra("DOWNLOAD_TRAFFIC", formatBytes(connected ? core.downlinkBytes() : 0))
                .putExtra("UPLOAD_TRAFFIC", formatBytes(connected ? core.uplinkBytes() : 0));
        sendBroadcast(info);
    }

    private static String formatBytes(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        // unit is the power of 1024: 5,000,000 bytes gives a log ratio near 2.23, so unit 2 and
        // 4.8 MB; index unit - 1 picks K, M, G or T.
        int unit = (int) (Math.log(bytes) / Math.log(1024));
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(1024, unit), "KMGT".charAt(unit - 1));
    }

    private Notification buildNotification(String remark) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            // Android O and later require a channel for the notification; IMPORTANCE_LOW keeps it
            // from making a sound.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "VPN connection", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        return builder.setSmallIcon(android.R.drawable.ic_lock_lock)
                .setContentTitle("BuzzVPN")
                .setContentText("Connected to " + remark)
                .setOngoing(true)
                .build();
    }
}
