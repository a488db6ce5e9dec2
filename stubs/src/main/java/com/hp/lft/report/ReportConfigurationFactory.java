// Stand-in for the report library's configuration factory: defaults, overridden by the key
// report.targetDirectory of a properties file.
package com.hp.lft.report;

import com.hp.lft.common.Io;

import java.io.IOException;
import java.util.Properties;

public class ReportConfigurationFactory {

    public static ModifiableReportConfiguration createDefaultReportConfiguration() {
        return new ModifiableReportConfiguration();
    }

    public static ModifiableReportConfiguration loadConfigurationFromResources(String name) throws IOException {
        return fromProperties(Io.readPropertiesResource(name));
    }

    public static ModifiableReportConfiguration loadConfigurationFromExternalPropertiesFile(String path) throws IOException {
        return fromProperties(Io.readPropertiesFile(path));
    }

    private static ModifiableReportConfiguration fromProperties(Properties properties) {
        ModifiableReportConfiguration config = createDefaultReportConfiguration();
        String targetDirectory = properties.getProperty("report.targetDirectory");
        if (targetDirectory != null) {
            config.setTargetDirectory(targetDirectory.trim());
        }
        return config;
    }
}
