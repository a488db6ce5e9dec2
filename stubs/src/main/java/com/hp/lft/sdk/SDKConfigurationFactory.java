// Stand-in for the SDK's configuration factory: defaults, overridden by the keys sdk.serverAddress
// and sdk.autoLaunch of a properties file.
package com.hp.lft.sdk;

import com.hp.lft.common.Io;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Properties;

public class SDKConfigurationFactory {

    public static ModifiableSDKConfiguration createDefaultSDKConfiguration() throws URISyntaxException {
        ModifiableSDKConfiguration config = new ModifiableSDKConfiguration();
        // This default address has no port, unlike the SDK's default, which also names the runtime
        // engine's port.
        config.serverAddress = new URI("ws://localhost");
        return config;
    }

    public static ModifiableSDKConfiguration loadConfigurationFromResources(String name) throws IOException, URISyntaxException {
        return fromProperties(Io.readPropertiesResource(name));
    }

    public static ModifiableSDKConfiguration loadConfigurationFromExternalPropertiesFile(String path) throws IOException, URISyntaxException {
        return fromProperties(Io.readPropertiesFile(path));
    }

    private static ModifiableSDKConfiguration fromProperties(Properties properties) throws URISyntaxException {
        ModifiableSDKConfiguration config = createDefaultSDKConfiguration();
        String address = properties.getProperty("sdk.serverAddress");
        if (address != null) {
            config.serverAddress = new URI(address.trim());
        }
        String autoLaunch = properties.getProperty("sdk.autoLaunch");
        if (autoLaunch != null) {
            config.autoLaunch = Boolean.parseBoolean(autoLaunch.trim());
        }
        return config;
    }
}
