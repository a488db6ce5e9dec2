// Stand-in for the report library's statuses.
package com.hp.lft.report;

public enum Status {
    Passed,
    Failed
}
