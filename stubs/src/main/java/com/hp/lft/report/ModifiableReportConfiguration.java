// Stand-in for the report library's modifiable configuration.
package com.hp.lft.report;

public class ModifiableReportConfiguration extends ReportConfiguration {

    public void setTargetDirectory(String targetDirectory) {
        this.targetDirectory = targetDirectory;
    }
}
