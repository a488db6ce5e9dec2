// Stand-in for the report library's configuration: where the report is written.
package com.hp.lft.report;

public class ReportConfiguration {

    String targetDirectory = "RunResults";

    public String getTargetDirectory() {
        return targetDirectory;
    }
}
