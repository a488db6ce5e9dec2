// Stand-in for the report library's static reporter.
package com.hp.lft.report;

public class Reporter {

    public static void reportEvent(String name, String description, Status status) throws ReportException {
        ReportingProvider.getInstance().getReporter().reportEvent(name, description, status);
    }
}
