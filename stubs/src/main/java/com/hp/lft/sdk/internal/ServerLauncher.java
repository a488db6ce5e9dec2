// Stand-in for the SDK's launcher of the local runtime engine, a host program that is not rebuilt
// here: it only marks the engine running, so a launch and an engine already running differ.
package com.hp.lft.sdk.internal;

public class ServerLauncher {

    private static boolean running;

    public static synchronized ServerLaunchResult launchIfNeeded() {
        if (running) {
            return ServerLaunchResult.ALREADY_RUNNING;
        }
        running = true;
        return ServerLaunchResult.SUCCESS;
    }

    public static synchronized void closeServer() {
        running = false;
    }
}
