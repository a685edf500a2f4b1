/*
 * Checks how finished reports are printed to the console with -co. Runs in a child JVM print CSV
 * and XML detail reports in the gnu, vs and ecd styles, and cover none, a bad style and a report
 * type that cannot be printed. Direct calls test XsltInterface's line formatting and
 * ReportPrinterCsv on a malformed file. Those calls swap System.out or System.err for buffers and
 * restore them in finally.
 */
package com.talmerel.lite.report.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talmerel.lite.LiteRun;
import com.talmerel.lite.report.print.format.xslt.XsltInterface;
import com.talmerel.lite.report.print.printers.ReportPrinterCsv;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Reports printed to the console with -co, run as a user does; the formats under them.
 */
public class ConsoleOutputTest {

    @TempDir
    Path m_dir;

    /**
     * Both scans have no settings, so each style's block is expected twice, under first and then
     * second, before Done. gnu prints path:line, vs path(line), and ecd only the file name and
     * line.
     */
    private void assertPrintsBothScansInEveryStyle(String reportType) throws Exception {
        LiteRun lite = new LiteRun(m_dir).signedIn();
        lite.definition("<report-type>" + reportType + "</report-type>");
        String a = lite.abs("src/A.java");
        String b = lite.abs("src/sub/B.java");
        String[][] styles = {
            {"gnu", a + ":2: Embedded String, P2: \"Hello world\"\n" + a + ":5: Embedded String, P2: \"Hidden\"\n"
                    + b + ":2: Embedded String, P2: \"Good bye\"\n"},
            {"vs", a + "(2): Embedded String, P2: \"Hello world\"\n" + a + "(5): Embedded String, P2: \"Hidden\"\n"
                    + b + "(2): Embedded String, P2: \"Good bye\"\n"},
            {"ecd", "(A.java:2): Embedded String, P2: \"Hello world\"\n(A.java:5): Embedded String, P2: \"Hidden\"\n"
                    + "(B.java:2): Embedded String, P2: \"Good bye\"\n"},
        };
        for (String[] style : styles) {
            lite.run("def.xml", "-co", style[0]);
            assertEquals(0, lite.exitCode, lite.err);
            assertTrue(lite.out.endsWith("first (" + reportType + ") results:\n" + style[1]
                    + "second (" + reportType + ") results:\n" + style[1] + "Done.\n"), lite.out);
        }
    }

    @Test
    public void csvReportsInEveryStyle() throws Exception {
        assertPrintsBothScansInEveryStyle("ScanDetailedCSV");
    }

    @Test
    public void xmlReportsInEveryStyle() throws Exception {
        assertPrintsBothScansInEveryStyle("ScanDetailedXML");
    }

    @Test
    public void noOutputBadStyleAndUnprintableType() throws Exception {
        LiteRun lite = new LiteRun(m_dir).signedIn();
        lite.definition(LiteRun.CSV);
        // No results block appears with -co none or with no -co at all.
        assertFalse(lite.run("def.xml", "-co", "none").out.contains("results:"));
        assertFalse(lite.run("def.xml").out.contains("results:"));

        // The bad style is reported together with the bad timeout under exit 12, so the style is
        // checked along with the other input.
        lite.run("def.xml", "-co", "html", "-st", "x");
        assertEquals(12, lite.exitCode);
        assertTrue(lite.err.contains("Error: given report style string 'html' does not match a report style."));
        assertTrue(lite.err.contains("Error: scan-timeout field not must be number."));

        // ScanSummaryText is written but cannot be printed. The run still exits 0 and complains on
        // stderr, and the .txt report holds the counts.
        lite.definition("<report-type>ScanSummaryText</report-type>");
        lite.run("def.xml", "-co", "gnu");
        assertEquals(0, lite.exitCode);
        assertTrue(lite.err.contains("Error: Cannot print the report type ScanSummaryText. Please use one of: "
                + "[ScanDetailedXML, ScanDetailedCSV]"));
        assertTrue(lite.out.endsWith("Done.\n"));
        assertTrue(lite.report("first", "ScanSummaryText", ".txt").contains("Embedded String=3"));
    }

    @Test
    public void xsltInterfaceFormats() {
        // Arguments in order: relative file, project root, line, priority, issue type, message.
        // gnu and vs join root and file with a slash, and ecd keeps only the file name.
        String[] args = {"src/a/B.java", "/p", "7", "2", "Concat", "msg"};
        assertEquals("/p/src/a/B.java:7: Concat, P2: msg", print(args, "gnu"));
        assertEquals("/p/src/a/B.java(7): Concat, P2: msg", print(args, "vs"));
        assertEquals("(B.java:7): Concat, P2: msg", print(args, "ecd"));

        PrintStream original = System.err;
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        System.setErr(new PrintStream(err));
        try {
            // An unknown style returns null on both calls, but its warning reaches stderr only
            // once.
            assertNull(print(args, "emacs"));
            assertNull(print(args, "emacs"));
        } finally {
            System.setErr(original);
        }
        assertEquals(1, err.toString().split("not recognized").length - 1);
    }

    private static String print(String[] a, String style) {
        return XsltInterface.printXsltInput(a[0], a[1], a[2], a[3], a[4], a[5], style);
    }

    @Test
    public void csvRecordWithWrongFieldCount() throws Exception {
        // The first record has five fields. The printer reports it, still prints the valid
        // six-field record, and returns false.
        Path report = Files.writeString(m_dir.resolve("r.csv"), "Priority,File,Line,Issue Type,Issue,Line Text\n"
                + "2,A.java,1,Embedded String,\"\"\"x\"\"\"\n2,B.java,3,Embedded String,\"\"\"y\"\"\",line\n");
        PrintStream originalOut = System.out;
        PrintStream originalErr = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out));
        System.setErr(new PrintStream(err));
        boolean printed;
        try {
            printed = new ReportPrinterCsv(ConsoleOutputStyle.GNU_STD, "/p").printReport(report);
        } finally {
            System.setOut(originalOut);
            System.setErr(originalErr);
        }
        assertFalse(printed);
        assertTrue(err.toString().contains("Error, record with wrong number of csv fields in the ScanDetailedCSV report. Expecting: 6, got: 5"));
        assertEquals("/p/B.java:3: Embedded String, P2: \"y\"" + System.lineSeparator(), out.toString());
    }
}
