// Stand-in for the SDK's result of launching the local runtime engine.
package com.hp.lft.sdk.internal;

public enum ServerLaunchResult {
    SUCCESS,
    ALREADY_RUNNING,
    FAILED,
    FAILED_CONFLICTING_PROCESS_RUNNING
}
