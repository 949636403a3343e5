/*
 * Holds the fields of one scanned or connected network; the constructor also derives a short
 * security string from the capability text.
 */
package com.Ralvimex.Network;

public class WiFiElement {

    public int color;
    public long time;
    public String ssid;
    public String bssid;
    public String ip;
    public String mac;
    public String capability;
    public String security;
    public int frequency;
    public int channel;
    public int rate;
    public int rssi;
    public int linkspeed;
    public boolean isOut = false;

    public WiFiElement(int color, long time, String ssid, String bssid, String ip, String mac, String capability,
                       int frequency, int channel, int rate, int rssi, int linkspeed) {
        this.color = color;
        this.time = time;
        this.ssid = ssid;
        this.bssid = bssid;
        this.ip = ip;
        this.mac = mac;
        this.capability = capability;
        // Splits on '[' and keeps each piece up to its first '-' when that is past position 0, or
        // else up to ']', adding a space after each; e.g. "[WPA2-PSK-CCMP][ESS]" gives "WPA2 ESS
        // ". The empty piece before the first '[' is skipped, and a null capability would throw on
        // split.
        String mCapability = "";
        if (!"".equals(capability)) {
            String[] capabilities = capability.split("\\[");
            for (String s : capabilities) {
                if (s.indexOf("-") > 0) {
                    mCapability += s.substring(0, s.indexOf("-")) + " ";
                } else if (s.contains("]")) {
                    mCapability += s.substring(0, s.indexOf("]")) + " ";
                }
            }
        }
        this.security = mCapability;
        this.frequency = frequency;
        this.channel = channel;
        this.rate = rate;
        this.rssi = rssi;
        this.linkspeed = linkspeed;
    }
}
