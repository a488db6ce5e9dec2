// Stand-in for the SDK's common file helpers: what this library and the stand-ins beside it call.
package com.hp.lft.common;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

public class Io {

    public static String readFromFileUtf8(String path) throws IOException {
        return Files.readString(Paths.get(path));
    }

    /** Reads a properties file from the context class path. */
    public static Properties readPropertiesResource(String name) throws IOException {
        InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(name);
        if (in == null) {
            throw new FileNotFoundException("Resource not found: " + name);
        }
        return readProperties(in);
    }

    public static Properties readPropertiesFile(String path) throws IOException {
        return readProperties(new FileInputStream(path));
    }

    private static Properties readProperties(InputStream in) throws IOException {
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            Properties properties = new Properties();
            properties.load(reader);
            return properties;
        }
    }
}
