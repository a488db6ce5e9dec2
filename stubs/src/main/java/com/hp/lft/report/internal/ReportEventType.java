// Stand-in for the report library's kinds of report level.
package com.hp.lft.report.internal;

public enum ReportEventType {
    Suite,
    TestContainer,
    Package,
    Class,
    ClassCase,
    Test,
    TestCase,
    BusinessComponent
}
