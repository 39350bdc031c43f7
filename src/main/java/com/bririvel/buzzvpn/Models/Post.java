/*
 * One server entry from the server list: display data, flags kept as ints, the address to probe
 * and a config string. serverPing is the only field with a setter, and PingHelper overwrites it
 * with a measured time or "999".
 */
package com.bririvel.buzzvpn.Models;

public class Post {
    private int id;
    private String serverName;
    private String flagURL;
    private int isPaid;
    /**
     * Stored as text, not as a number, so sorting or comparing pings needs parsing first.
     */
    private String serverPing;
    private int active;
    private String serverIP;
    private String protocol;
    private String createdAt;
    private String updatedAt;
    private int showAds;
    private String v2rayConfig;

    public int getId() {
        return id;
    }

    public String getServerName() {
        return serverName;
    }

    public String getFlagURL() {
        return flagURL;
    }

    public int getIsPaid() {
        return isPaid;
    }

    public String getServerPing() {
        return serverPing;
    }

    /**
     * Called from PingHelper's background threads while the list is being pinged.
     */
    public void setServerPing(String serverPing) {
        this.serverPing = serverPing;
    }

    public int getActive() {
        return active;
    }

    public String getServerIP() {
        return serverIP;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public int getShowAds() {
        return showAds;
    }

    public String getV2rayConfig() {
        return v2rayConfig;
    }
}
