package com.bririvel.buzzvpn.Models;

/**
 * Top-level app-settings response. data is null when the key is absent.
 */
public class AppSettingsModel {
    private int status;
    private Data data;

    public Data getData() {
        return data;
    }
}
