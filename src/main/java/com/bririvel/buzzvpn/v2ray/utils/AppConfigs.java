package com.bririvel.buzzvpn.v2ray.utils;

public class AppConfigs {

    public enum V2RAY_STATES {
        V2RAY_CONNECTED,
        V2RAY_CONNECTING,
        V2RAY_DISCONNECTED
    }

    /**
     * Written by V2rayVPNService only, read by V2rayController.getConnectionState.
     */
    public static volatile V2RAY_STATES V2RAY_STATE = V2RAY_STATES.V2RAY_DISCONNECTED;
}
