package com.facebook.ads;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for Meta Audience Network's AdSettings (ad services are not rebuilt here): the devices
 * registered to receive test ads.
 */
public final class AdSettings {

    private static final Set<String> testDevices = new LinkedHashSet<>();

    private AdSettings() {}

    public static void addTestDevice(String deviceIdHash) {
        // Stored only; no request here reads it.
        testDevices.add(deviceIdHash);
    }
}
