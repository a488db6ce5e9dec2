// Stand-in for the report library's helpers.
package com.hp.lft.report.internal;

import java.util.List;
import java.util.stream.Collectors;

public class ReportUtils {

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }

    /** Joins the items with the delimiter; a null item adds nothing but its delimiter. */
    public static String join(String delimiter, List<String> items) {
        return items.stream().map(item -> item == null ? "" : item).collect(Collectors.joining(delimiter));
    }

    /** Acts on an IDE's menu, which is not here: does nothing. */
    public static void disableViewLastRunResultsMenuItem() {
    }
}
