/*
 * Follows settings from files and options to the values a scan uses. Runs in a child JVM cover a
 * valid definition; schema and report-type failures (13); empty or missing files (10); malformed
 * rc files (54) and a server mismatch (12); command-line overrides; and validation that gathers
 * every error under exit 12. Direct calls check RCReader parsing, ServerSettingComparer, and how
 * ScanSettingsCombiner merges general and per-scan settings into API details.
 */
package com.talmerel.lite.project;

import static com.talmerel.lite.LiteRun.CSV;
import static com.talmerel.lite.LiteRun.scan;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talmerel.api.GlobalyzerAPIScanDetails;
import com.talmerel.lite.LiteRun;
import com.talmerel.lite.project.data.project.ProjectDetails;
import com.talmerel.lite.project.data.scan.Scan;
import com.talmerel.lite.project.data.scan.ScanSettings;
import com.talmerel.lite.project.data.scan.ScanSettingsCombiner;
import com.talmerel.lite.project.xml.ProjectDefXmlReader;
import com.talmerel.lite.rc.RCReader;
import com.talmerel.lite.validate.ServerSettingComparer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The settings path: definition file and schema, .globalyzerrc, command-line overrides and
 * validation, run as a user does; the rules under them.
 */
public class ProjectSettingsTest {

    /**
     * Login given in the definition itself, so runs using it need no rc file.
     */
    private static final String LOGIN = "<username>bob</username><password>pw</password><server>http://localhost</server>";

    @TempDir
    Path m_dir;

    @Test
    public void goodDefinitionIsReadAndRunSignsIn() throws Exception {
        LiteRun lite = new LiteRun(m_dir);
        // The report type is written in lower case and still accepted. Scan second sets its own
        // encoding next to the general one.
        lite.definition(LOGIN, "<general-settings><encoding>UTF-8</encoding><checks><embedded-strings>true"
                + "</embedded-strings></checks></general-settings>", "<report-type>scandetailedcsv</report-type>",
                scan("first", "") + scan("second", "<encoding>UTF-8</encoding>"));
        lite.run("def.xml");
        assertEquals(0, lite.exitCode, lite.err);
        assertTrue(lite.out.contains("Reading Project Definition XML file.\nValidating input.\n"
                + "Logging into http://localhost as user bob\n"), lite.out);
        // With the login in the definition and no rc file written, no rc-file message is printed.
        assertFalse(lite.out.contains(".globalyzerrc"));
    }

    @Test
    public void badDefinitionFilesExit() throws Exception {
        LiteRun lite = new LiteRun(m_dir);
        // An unknown element breaks the schema, and the reason printed names the element.
        lite.definition(LOGIN, "<colour>red</colour>", CSV, scan("first", ""));
        lite.run("def.xml");
        assertEquals(13, lite.exitCode);
        assertTrue(lite.err.contains("Error: XML file does not conform to schema\nReason: "), lite.err);
        assertTrue(lite.err.contains("colour"));

        // Pdf passes the schema but is not a report type; the run also exits 13 and lists the
        // valid types.
        lite.definition(LOGIN, "", "<report-type>Pdf</report-type>", scan("first", ""));
        lite.run("def.xml");
        assertEquals(13, lite.exitCode);
        assertTrue(lite.err.contains("Available report types: [ScanDetailedXML, ScanDetailedCSV, "), lite.err);

        // An empty file and a missing one both give 10.
        lite.write("def.xml", "");
        assertEquals(10, lite.run("def.xml").exitCode);
        assertEquals(10, lite.run("none.xml").exitCode);
    }

    @Test
    public void rcFileGivesLoginAndProxy() throws Exception {
        LiteRun lite = new LiteRun(m_dir);
        // Keys match regardless of case, # lines are skipped, and a double-quoted value keeps its
        // inner space. The rc server's trailing slash still matches the definition's server. The
        // proxy values reach the login call in the order user, password, host, port.
        lite.rc("# login\nUserName alice\npassword \"se cret\"\nserver http://localhost/\n"
                + "proxy-user pu\nproxy-password pp\nproxy-host ph\nproxy-port 8080\n");
        lite.definition("<server>http://localhost</server>", "", CSV, scan("first", ""));
        lite.run("def.xml", "-db");
        assertEquals(0, lite.exitCode, lite.err);
        assertTrue(lite.out.startsWith("Globalyzer Lite Version: 6.5.0_1.1\nReading data from .globalyzerrc file.\n"));
        assertTrue(lite.err.contains("GlobalyzerAPI.login(alice, ********, http://localhost, pu, ********, ph, 8080, false, "), lite.err);
    }

    @Test
    public void badRcFilesExit() throws Exception {
        LiteRun lite = new LiteRun(m_dir);
        lite.definition(LOGIN, "", CSV, scan("first", ""));
        // Each malformed rc exits 54 with exactly this line on stderr: an unknown key, a key with
        // no value, and a file without a server.
        String[][] cases = {
            {"username a\ncolour red\n", "Error in .globalyzerrc file. Unknown key 'colour'."},
            {"username a\npassword\n", "Error in .globalyzerrc file. Nonexistant value associated with key 'password'."},
            {"username a\npassword b\n", "Error in .globalyzerrc file. Username, password, and server are all required."},
        };
        for (String[] rcAndError : cases) {
            lite.rc(rcAndError[0]);
            lite.run("def.xml");
            assertEquals(54, lite.exitCode);
            assertEquals(rcAndError[1], lite.err.trim());
        }
        // A well-formed rc whose server differs from the definition's fails validation instead,
        // with 12.
        lite.rc("username a\npassword b\nserver http://elsewhere\n");
        lite.run("def.xml");
        assertEquals(12, lite.exitCode);
        assertTrue(lite.err.contains("Error: The server url specified in your .globalyzerrc file does not match"));
    }

    @Test
    public void commandLineOverridesFileValues() throws Exception {
        LiteRun lite = new LiteRun(m_dir).signedIn();
        lite.definition("", "", CSV, scan("first", ""));
        Files.createDirectories(m_dir.resolve("other/src"));
        lite.write("other/src/C.java", "String c = \"Other\";\n");
        // Each option replaces its definition value. -pp becomes absolute against the working
        // folder. -ddl, -fwd and -st reach setSessionSettings as dict, false, 30. -co gnu shows
        // that the finding came from other/src.
        lite.run("def.xml", "-pp", "other", "-rp", "out", "-si", "src", "-st", "30", "-ddl", "dict", "-fwd", "false", "-co", "gnu", "-db");
        assertEquals(0, lite.exitCode, lite.err);
        assertTrue(lite.out.contains("Project path: " + m_dir.resolve("other") + "\nReport path: out\n"), lite.out);
        assertTrue(lite.out.contains("\t- Scan items: [src]\n"));
        assertTrue(lite.out.contains(m_dir.resolve("other/src/C.java") + ":1: Embedded String, P2: \"Other\""), lite.out);
        assertTrue(lite.err.contains("GlobalyzerAPI.setSessionSettings(dict, false, 30);"), lite.err);

        lite.definition("<use-local-rulesets>true</use-local-rulesets>", "", CSV, scan("first", ""));
        // With local rule sets in use, -rl and -l replace the rule and licence locations the run
        // prints.
        lite.run("def.xml", "-l", "lic", "-rl", "rules");
        assertTrue(lite.out.contains("Using local rule sets from rules\nUsing Globalyzer.license from lic\n"), lite.out);
    }

    @Test
    public void validationReportsAllErrorsTogether() throws Exception {
        LiteRun lite = new LiteRun(m_dir);
        // Every value here is wrong, and one run reports them all: a non-boolean flag, no
        // username, priorities 1,7, a proxy port without a host and with a decimal point, a
        // non-numeric -st, a repeated scan name and a non-boolean check.
        lite.definition("<use-local-rulesets>maybe</use-local-rulesets><proxy-port>80.80</proxy-port>",
                "<scan-timeout>601</scan-timeout><save-history>true</save-history>", CSV + "<report-priorities>1,7</report-priorities>",
                scan("first", "") + scan("first", "<checks><embedded-strings>yes</embedded-strings></checks>"));
        lite.run("def.xml", "-st", "x1");
        assertEquals(12, lite.exitCode);
        String[] errors = {
            "Error: use-local-rulesets must be set to either 'true' or 'false'. It is currently set to 'maybe'.",
            "Error: 'username' is unset.",
            "Error: 'report-priorities' with value '1,7' is invalid.",
            "Error: If using a proxy, you must set both the proxy host and proxy port. 'proxy-host' is unset.",
            "Error: decimal and comma separators are not allowed in the proxy-port field.",
            "Error: scan-timeout field not must be number. Please enter digits only. Current content: 'x1'",
            "Error, duplicated scan name: first",
            "Error: embedded-strings must be set to either 'true' or 'false'.",
        };
        for (String error : errors) {
            assertTrue(lite.err.contains(error), error);
        }

        // With only two faults, the messages appear on consecutive lines: a timeout of 601 against
        // the limit of 600, and save-history together with local rule sets.
        lite.definition("<use-local-rulesets>true</use-local-rulesets>", "<save-history>true</save-history>", CSV, scan("first", ""));
        lite.run("def.xml", "-st", "601");
        assertEquals(12, lite.exitCode);
        assertTrue(lite.err.contains("Error: scan-timeout must be <= 600\nIf using local rulesets, cannot save history to the server."), lite.err);

        // With everything else valid, a missing -pp folder stops the run with 53 and one message
        // naming the absolute path.
        lite.signedIn().definition("", "", CSV, scan("first", ""));
        lite.run("def.xml", "-pp", "nowhere");
        assertEquals(53, lite.exitCode);
        assertEquals("Error: project path location '" + m_dir.resolve("nowhere") + "' does not exist on this system.", lite.err.trim());
    }

    @Test
    public void rcReaderRules() throws Exception {
        ProjectDetails details = new ProjectDetails();
        ServerSettingComparer comparer = new ServerSettingComparer();
        // Leading spaces before #, blank lines, upper-case keys and runs of spaces are all
        // accepted. Single quotes are stripped from 'al ice'. A value opened with a double quote
        // and closed with a single one still reads as pw.
        Path rc = Files.writeString(m_dir.resolve("rc"),
                "  # comment\n\nUSERNAME  'al ice'\npassword \"pw'\nServer http://h\n");
        new RCReader(comparer, rc).validateRcFileAndReadIntoProjectDetails(details);
        assertEquals("al ice", details.getUserName());
        assertEquals("pw", details.getPassword());
        assertEquals("http://h", details.getServer());

        // Separating key and value with a tab makes the read throw IOException.
        Files.writeString(rc, "username\tbob\npassword a\nserver b\n");
        assertThrows(IOException.class, () -> new RCReader(new ServerSettingComparer(), rc)
                .validateRcFileAndReadIntoProjectDetails(new ProjectDetails()));
    }

    @Test
    public void serverComparisonIgnoresOneTrailingSlash() {
        ServerSettingComparer comparer = new ServerSettingComparer();
        // With neither URL set, the two count as the same.
        assertTrue(comparer.isServerSettingSameInProjDefAndGzrc());
        comparer.setGlobalyzerRCServerUrlOnce("http://h/");
        comparer.setProjectDefinitionServerURLOnce("http://h");
        assertTrue(comparer.isServerSettingSameInProjDefAndGzrc());
        // Each setter takes one call; a second call throws.
        assertThrows(RuntimeException.class, () -> comparer.setProjectDefinitionServerURLOnce("http://h"));

        ServerSettingComparer other = new ServerSettingComparer();
        // Only one trailing slash is ignored; with two, the URLs differ.
        other.setGlobalyzerRCServerUrlOnce("http://h//");
        other.setProjectDefinitionServerURLOnce("http://h");
        assertFalse(other.isServerSettingSameInProjDefAndGzrc());

        ServerSettingComparer rcUnread = new ServerSettingComparer();
        // With only the definition URL set, the comparison fails.
        rcUnread.setProjectDefinitionServerURLOnce("http://h");
        assertFalse(rcUnread.isServerSettingSameInProjDefAndGzrc());
    }

    @Test
    public void settingsRouteToGeneralOrScanAndMerge() throws Exception {
        LiteRun lite = new LiteRun(m_dir);
        lite.definition(LOGIN, "<general-settings><encoding>UTF-8</encoding><comments><todo>TODO</todo></comments>"
                + "<scan-items><item>src</item></scan-items></general-settings>", CSV,
                scan("own", "<encoding>UTF-16</encoding><scan-items><item>lib</item></scan-items>"
                        + "<checks><embedded-strings>true</embedded-strings></checks>")
                + scan("plain", "<checks><general-patterns>false</general-patterns></checks>"));
        // The definition is parsed directly, without a run, and the scans come back in file order.
        ProjectDetails details = new ProjectDefXmlReader(m_dir.resolve("def.xml").toFile(), new ServerSettingComparer())
                .getProjectDetails();
        Scan own = details.getScans().get(0);
        Scan plain = details.getScans().get(1);

        ScanSettings merged = ScanSettingsCombiner.getMergedScanSettings(own);
        assertEquals("UTF-16", merged.getEncoding());
        assertEquals("TODO", merged.getTodoComment());
        assertArrayEquals(new String[] {"lib"}, merged.getScanItemsAsArray());
        assertEquals("UTF-8", ScanSettingsCombiner.getMergedScanSettings(plain).getEncoding());
        assertArrayEquals(new String[] {"src"}, plain.getScanItemsAsArray());

        // An explicit true turns the unset checks off; only a false leaves the others on.
        GlobalyzerAPIScanDetails ownDetails = ScanSettingsCombiner.generateGlobalyzerAPIScanDetails(own);
        assertEquals(true, ownDetails.getCheckEmbeddedStrings());
        assertEquals(false, ownDetails.getCheckGeneralPatterns());
        assertEquals(false, ownDetails.getUseMachineLearning());
        GlobalyzerAPIScanDetails plainDetails = ScanSettingsCombiner.generateGlobalyzerAPIScanDetails(plain);
        assertEquals(false, plainDetails.getCheckGeneralPatterns());
        assertEquals(true, plainDetails.getCheckStaticFileReferences());
        // With no checks set at all, the check fields stay null rather than taking a default.
        assertNull(ScanSettingsCombiner.generateGlobalyzerAPIScanDetails(new ScanSettings()).getCheckEmbeddedStrings());
    }
}
