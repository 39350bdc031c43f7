/*
 * Static entry points the UI uses for the tunnel: a consent check, start and stop through intents
 * to V2rayVPNService, and reads of the shared connection state and the core's version.
 */
package com.bririvel.buzzvpn.v2ray;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

import androidx.core.content.ContextCompat;

import com.bririvel.buzzvpn.v2ray.services.V2rayVPNService;
import com.bririvel.buzzvpn.v2ray.utils.AppConfigs;

import java.util.ArrayList;

import libv2ray.V2RayCore;

public class V2rayController {

    /**
     * True once the user has given VPN consent.
     */
    public static boolean IsPreparedForConnection(Context context) {
        // VpnService.prepare returns null when no consent dialog is needed, and otherwise the
        // intent that shows it.
        return VpnService.prepare(context) == null;
    }

    /**
     * blockedApps may be null; those packages are left out of the tunnel.
     */
    public static void StartV2ray(Context context, String remark, String config, ArrayList<String> blockedApps) {
        Intent intent = new Intent(context, V2rayVPNService.class)
                .putExtra(V2rayVPNService.EXTRA_REMARK, remark)
                .putExtra(V2rayVPNService.EXTRA_CONFIG, config)
                .putStringArrayListExtra(V2rayVPNService.EXTRA_BLOCKED_APPS, blockedApps);
        // Started as a foreground service, which obliges the service to call startForeground soon;
        // V2rayVPNService does so first in onStartCommand.
        ContextCompat.startForegroundService(context, intent);
    }

    public static void StopV2ray(Context context) {
        // Stopping goes through onStartCommand with ACTION_STOP, so the service runs its own
        // teardown and then stops itself.
        context.startService(new Intent(context, V2rayVPNService.class).setAction(V2rayVPNService.ACTION_STOP));
    }

    public static AppConfigs.V2RAY_STATES getConnectionState() {
        return AppConfigs.V2RAY_STATE;
    }

    public static String getCoreVersion() {
        return V2RayCore.version();
    }
}
