// Stand-in for the report library's provider: one report per JVM.
package com.hp.lft.report;

import com.hp.lft.report.internal.UnitTestReporter;

import java.io.IOException;

public class ReportingProvider {

    private static final ReportingProvider instance = new ReportingProvider();

    private final UnitTestReporter reporter = new UnitTestReporter();

    public static ReportingProvider getInstance() {
        return instance;
    }

    /** Keeps what was already reported, so classes set up one after another share one report. */
    public void init(ReportConfiguration config) {
        reporter.init(config.getTargetDirectory());
    }

    public ReportProvider getReporter() {
        return reporter;
    }

    public UnitTestReporter getUnitTestReporter4InternalUse() {
        return reporter;
    }

    public UnitTestReporter getInternalReporter() {
        return reporter;
    }

    public ReportConfiguration createDefaultReportConfiguration() {
        return ReportConfigurationFactory.createDefaultReportConfiguration();
    }

    public ReportConfiguration loadCustomReportConfigurationFromResources(String name) throws IOException {
        return ReportConfigurationFactory.loadConfigurationFromResources(name);
    }

    public ReportConfiguration loadCustomReportConfigurationFromExternalPropertiesFile(String path) throws IOException {
        return ReportConfigurationFactory.loadConfigurationFromExternalPropertiesFile(path);
    }
}
