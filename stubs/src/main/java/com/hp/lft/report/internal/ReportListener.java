// Stand-in for the report library's listener type; nothing here calls a member of it.
package com.hp.lft.report.internal;

public interface ReportListener {
}
