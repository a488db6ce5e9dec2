// Stand-in for the listener that forwards results to a cloud test lab, which is not here.
package com.hp.lft.report.internal;

public class ReportToSrfListener implements ReportListener {
}
