/*
 * Stand-in for the ad SDK's ad request and its builder, not the SDK: it holds the test devices
 * that the request is built for.
 */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class c_2 {
    final List<String> testDevices;

    c_2(List<String> testDevices) {
        this.testDevices = testDevices;
    }

    public static class a {
        private final List<String> testDevices = new ArrayList<>();

        /** Adds a test device. */
        public a b(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        /** Builds the request. */
        public c_2 a() {
            return new c_2(testDevices);
        }
    }
}
