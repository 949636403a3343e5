package com.Ralvimex.utils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/** Ping and address look-ups of the speed test. */
public class Network {
    /** Round-trip time to the host in milliseconds as text, or null when it cannot be reached. */
    public static String ping(String host) {
        try {
            InetAddress address = InetAddress.getByName(host);
            long start = System.nanoTime();
            if (!address.isReachable(3000)) return null;
            return String.valueOf((System.nanoTime() - start) / 1000000);
        } catch (Exception e) {
            return null;
        }
    }

    /** The address this device goes by on its network, or "". */
    public static String getIpAddress() {
        try {
            return getLocalIpAddress();
        } catch (Exception e) {
            return "";
        }
    }

    /** The first non-loopback IPv4 address of this device, or "". */
    public static String getLocalIpAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress a : Collections.list(nif.getInetAddresses())) {
                    if (!a.isLoopbackAddress() && a.getAddress().length == 4) return a.getHostAddress();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
