/*
 * Prints the report at a given path and returns whether printing succeeded.
 */
package com.talmerel.lite.report.print.printers;

import java.nio.file.Path;

public interface ReportPrinter
{
    boolean printReport(Path reportLocation);
}
