// Stand-in for the SDK's entry point. The runtime engine it talks to is a host program that drives
// applications and is not rebuilt here: init keeps the configuration, cleanup drops it.
package com.hp.lft.sdk;

public class SDK {

    private static SDKConfiguration configuration;

    public static void init(SDKConfiguration config) {
        configuration = config;
    }

    public static void cleanup() {
        configuration = null;
    }
}
