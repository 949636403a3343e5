package com.Ralvimex.utils;

/** Wi-Fi channel numbers from centre frequencies. */
public class WiFiDataTools {
    public static int freq2ch(int freq) {
        if (freq == 2484) return 14;
        if (freq >= 2412 && freq < 2484) return (freq - 2407) / 5;
        if (freq >= 5000 && freq < 5925) return (freq - 5000) / 5;
        if (freq >= 5925 && freq <= 7125) return (freq - 5950) / 5;
        return -1;
    }
}
