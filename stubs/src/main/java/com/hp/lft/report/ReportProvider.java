// Stand-in for the report library's reporter, what ReportingProvider.getReporter() returns.
package com.hp.lft.report;

public interface ReportProvider {

    /** Adds an event under the current report level; a Failed event fails its levels too. */
    void reportEvent(String name, String description, Status status) throws ReportException;

    /** Writes the whole report so far to report.txt in the target directory. */
    void generateReport() throws ReportException;
}
