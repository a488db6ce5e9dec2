// Stand-in for the SDK's configuration: the runtime engine's address and whether to launch it.
package com.hp.lft.sdk;

import java.net.URI;

public class SDKConfiguration {

    URI serverAddress;
    boolean autoLaunch = true;

    public boolean getAutoLaunch() {
        return autoLaunch;
    }

    public URI getServerAddress() {
        return serverAddress;
    }
}
