/*
 * Runs scans end to end through LiteRun: each test writes a definition, starts the program in a
 * child JVM and checks the exit code, the console text and the report files. Most tests write the
 * rc login first. Together they cover a plain run, scan items, per-scan settings, an undecodable
 * source file, local rule sets, debug logging, history with machine learning, and the padding of
 * progress lines.
 */
package com.talmerel.lite;

import static com.talmerel.lite.LiteRun.CSV;
import static com.talmerel.lite.LiteRun.scan;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Scan runs against the scan engine stand-in, as a user starts them.
 */
public class ScanRunTest {

    /**
     * First line of every CSV detail report; a report holding only this line means the scan found
     * nothing.
     */
    private static final String HEADER = "Priority,File,Line,Issue Type,Issue,Line Text\n";

    @TempDir
    Path m_dir;

    @Test
    public void scanRunWritesReports() throws Exception {
        // The run takes its login from the rc file, because the definition's login element is
        // empty.
        LiteRun lite = new LiteRun(m_dir).signedIn();
        lite.definition(CSV);
        lite.run("def.xml");
        assertEquals(0, lite.exitCode, lite.err);
        String reports = m_dir.resolve("reports").toString();
        // (?s) lets .* cross lines. Progress lines count scans as [n/2]. The executing lines are
        // padded with trailing spaces, 15 after first and 14 after second, so both reach 20
        // characters.
        assertTrue(lite.out.matches("(?s).*Logging into http://localhost as user alice\nGlobalyzer Server Version: 6\\.5\\.0\n"
                + "Account Expiration Date: \\d\\d/\\d\\d/\\d{4}\nCreating project\\.\n.*"
                + " \\[1/2\\]\tCreating first\n.* \\[2/2\\]\tCreating second\n.*"
                + " \\[1/2\\]\tExecuting first {15}\n " + reports + "/demo_first_ScanDetailedCSV.csv\n"
                + " \\[2/2\\]\tExecuting second {14}\n " + reports + "/demo_second_ScanDetailedCSV.csv\nDone\\.\n"), lite.out);
        // Expected content of both reports: rows in file and line order. A field holding quotes is
        // wrapped in quotes with each inner quote doubled, so the literal "Hello world" becomes
        // """Hello world""". Both scans have no settings of their own, so they share one
        // expectation.
        String all = HEADER + "2,src/A.java,2,Embedded String,\"\"\"Hello world\"\"\",\"String a = \"\"Hello world\"\";\"\n"
                + "2,src/A.java,5,Embedded String,\"\"\"Hidden\"\"\",\"String h = \"\"Hidden\"\";\"\n"
                + "2,src/sub/B.java,2,Embedded String,\"\"\"Good bye\"\"\",\"String b = \"\"Good bye\"\";\"\n";
        // Dropping carriage returns keeps the comparison true whatever line ending the report is
        // written with.
        assertEquals(all, lite.report("first", "ScanDetailedCSV", ".csv").replace("\r", ""));
        assertEquals(all, lite.report("second", "ScanDetailedCSV", ".csv").replace("\r", ""));
    }

    @Test
    public void scanItemsThatAreMissing() throws Exception {
        LiteRun lite = new LiteRun(m_dir).signedIn();
        lite.definition(CSV);
        // -si takes a comma-separated list relative to the project. gone.java is missing and is
        // only warned about on stderr, while src/sub is still scanned. -co gnu prints the
        // findings, so the test can see that A.java was left out.
        lite.run("def.xml", "-si", "src/sub,gone.java", "-co", "gnu");
        assertEquals(0, lite.exitCode, lite.err);
        assertTrue(lite.err.contains("\t- Warning, the following scan items could not be found: [gone.java]"));
        assertFalse(lite.out.contains("Defaulting to full project scan"));
        assertFalse(lite.out.contains("Hello world"));
        assertTrue(lite.out.contains(lite.abs("src/sub/B.java") + ":2: Embedded String, P2: \"Good bye\""));

        // When none of the listed items exists, the run falls back to the whole project, so
        // A.java's findings return.
        lite.run("def.xml", "-si", "gone.java", "-co", "gnu");
        assertTrue(lite.out.contains("\t- None of the scan items were found. Defaulting to full project scan.\n"));
        assertTrue(lite.out.contains("Hello world"));
    }

    @Test
    public void settingsReachTheScan() throws Exception {
        LiteRun lite = new LiteRun(m_dir).signedIn();
        // Settings inside a scan element apply to that scan only. off turns embedded-string checks
        // off, giving a header-only report. skip's ignore-next-line marker makes the gz-skip
        // comment in A.java hide the literal on the following line.
        lite.definition("", "", CSV, scan("off", "<checks><embedded-strings>false</embedded-strings></checks>")
                + scan("skip", "<comments><ignore-next-line>gz-skip</ignore-next-line></comments>"));
        lite.run("def.xml");
        assertEquals(HEADER, lite.report("off", "ScanDetailedCSV", ".csv").replace("\r", ""));
        assertFalse(lite.report("skip", "ScanDetailedCSV", ".csv").contains("Hidden"));
        assertTrue(lite.report("skip", "ScanDetailedCSV", ".csv").contains("Hello world"));

        // Report priority 1 gives a header-only report, because every finding in this project is
        // P2.
        lite.definition(CSV + "<report-priorities>1</report-priorities>");
        // -ddl names a folder that does not exist yet. The run says so, creates it relative to the
        // working folder and still exits 0.
        lite.run("def.xml", "-ddl", "dict/new");
        assertEquals(0, lite.exitCode);
        assertEquals(HEADER, lite.report("first", "ScanDetailedCSV", ".csv").replace("\r", ""));
        assertTrue(lite.out.contains("Data dictionary location: 'dict/new' does not exist. It will be created."));
        assertTrue(Files.isDirectory(m_dir.resolve("dict/new")));
    }

    @Test
    public void undecodableFileFailsTheScan() throws Exception {
        LiteRun lite = new LiteRun(m_dir).signedIn();
        // Latin.java holds a lone non-ASCII byte that is not valid UTF-8, so under the default
        // encoding the scan fails with 60 and no report file is left.
        Files.write(m_dir.resolve("proj/src/Latin.java"), new byte[] {'"', 'c', 'a', 'f', (byte) 0xe9, '"', '\n'});
        lite.definition(CSV);
        lite.run("def.xml");
        assertEquals(60, lite.exitCode);
        assertTrue(lite.err.contains(" Scan failed.\n"));
        assertTrue(lite.out.endsWith("Failed.\n"));
        assertFalse(Files.exists(m_dir.resolve("reports/demo_first_ScanDetailedCSV.csv")));

        // generate-partial-results still exits 60, but it writes the report for what was scanned
        // and names its path on stderr.
        lite.definition("", "<generate-partial-results>true</generate-partial-results>", CSV, scan("first", ""));
        lite.run("def.xml");
        assertEquals(60, lite.exitCode);
        assertTrue(lite.err.contains(" Scan failed. Partial report generated.\n " + m_dir.resolve("reports/demo_first_ScanDetailedCSV.csv")));
        assertTrue(lite.report("first", "ScanDetailedCSV", ".csv").contains("Hello world"));

        // Declaring ISO-8859-1 in general settings lets that byte decode, so the same project
        // scans with 0 and the literal appears in the report.
        lite.definition("", "<general-settings><encoding>ISO-8859-1</encoding></general-settings>", CSV, scan("first", ""));
        lite.run("def.xml");
        assertEquals(0, lite.exitCode);
        assertTrue(lite.report("first", "ScanDetailedCSV", ".csv").contains("src/Latin.java,1,Embedded String,\"\"\"caf\u00e9\"\"\""));
    }

    /** The licence check refuses; the API exception decides the exit code over the failed scans. */
    @Test
    public void localRulesetsAreRefused() throws Exception {
        // No rc login is written; with use-local-rulesets true none is needed. The default rule
        // location printed is the project path plus talmerel.
        LiteRun lite = new LiteRun(m_dir);
        lite.definition("<use-local-rulesets>true</use-local-rulesets>", "", CSV, scan("first", ""));
        lite.run("def.xml", "-l", "lic");
        assertEquals(31, lite.exitCode);
        assertTrue(lite.out.contains("Using local rule sets from proj/talmerel\n"), lite.out);
        assertTrue(lite.err.contains("no valid license was found in the license location 'lic'"), lite.err);
        assertTrue(lite.out.endsWith("Failed.\n"));
    }

    @Test
    public void debugPrintsApiCallsWithPasswordsMasked() throws Exception {
        LiteRun lite = new LiteRun(m_dir).signedIn();
        lite.definition("", "", CSV, scan("first", "<scan-items><item>src</item></scan-items>"));
        // -db echoes each API call to stderr in call form. Both password slots, the login's and
        // the proxy's, print as eight asterisks, and the rc password never appears.
        lite.run("def.xml", "-db");
        assertEquals(0, lite.exitCode);
        assertTrue(lite.err.contains("GlobalyzerAPI.login(alice, ********, http://localhost, null, ********, "), lite.err);
        assertFalse(lite.err.contains("secret"));
        assertTrue(lite.err.contains("GlobalyzerAPI.createProject(demo, " + lite.project + ");"));
        assertTrue(lite.err.contains("GlobalyzerAPI.createScanWithInfo(demo, first, Java, admin, GlobalyzerAPIScanDetails["));
        // Scan items given in the scan element show up in the settings dump that follows the scan
        // details.
        assertTrue(lite.err.contains("GlobalyzerAPIScanDetails settings:\nUseMachineLearning: false\nScanItems: [src]\n"), lite.err);
        assertTrue(lite.err.contains("reportLocation = GlobalyzerAPI.executeScan(demo, first, reports, ScanDetailedCSV, false);"));
    }

    @Test
    public void historyAndMachineLearning() throws Exception {
        LiteRun lite = new LiteRun(m_dir).signedIn();
        // save-history combined with use-machine-learning: missing machine-learning files only
        // produce a warning on stdout, and the report is still written while history is sent.
        lite.definition("", "<save-history>true</save-history><general-settings><use-machine-learning>true"
                + "</use-machine-learning></general-settings>", CSV, scan("first", ""));
        lite.run("def.xml");
        assertEquals(0, lite.exitCode);
        assertTrue(lite.out.contains("\t- Warning, could not find Machine Learning files for 'first' scan\n"));
        assertTrue(lite.out.contains("Executing scans and sending history to server.\n"));
        assertTrue(lite.report("first", "ScanDetailedCSV", ".csv").contains("Hello world"));
    }

    @Test
    public void progressLineWidthGrowsByFours() throws Exception {
        LiteRun lite = new LiteRun(m_dir).signedIn();
        // Names of 20, 22 and 24 characters: the executing line for the 20-character name has no
        // trailing spaces, the 22 one gets two, and the 24 one gets four.
        String twenty = "n".repeat(20);
        lite.definition("", "", CSV, scan(twenty, "") + scan("n".repeat(22), "") + scan("n".repeat(24), ""));
        lite.run("def.xml");
        assertTrue(lite.out.contains("\tExecuting " + twenty + "\n"));
        assertTrue(lite.out.contains("\tExecuting " + "n".repeat(22) + "  \n"));
        assertTrue(lite.out.contains("\tExecuting " + "n".repeat(24) + "    \n"));
    }
}
