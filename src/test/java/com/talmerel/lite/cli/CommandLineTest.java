/*
 * Checks the command line as a user meets it. Help, version and malformed arguments are run in a
 * child JVM, with exit code 51 for bad input. ArgCleaner's rewriting is tested by direct calls.
 * Each bad-input case is a separate run with its own expected stderr line.
 */
package com.talmerel.lite.cli;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talmerel.lite.LiteRun;
import com.talmerel.lite.version.VersionReader;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Help, version and command-line checking, run as a user does; ArgCleaner's and ArgValidator's
 * rules.
 */
public class CommandLineTest {

    @TempDir
    Path m_dir;

    @Test
    public void helpListsEveryOption() throws Exception {
        LiteRun lite = new LiteRun(m_dir);
        // Both spellings must print every option's short name and the first 20 characters of its
        // description; substring needs every description to be at least 20 characters long.
        for (String help : new String[] {"-h", "--help"}) {
            lite.run(help);
            assertEquals(0, lite.exitCode);
            for (LiteCliOption option : LiteCliOption.values()) {
                assertTrue(lite.out.contains("-" + option.getShortOptionName()), option.name());
                assertTrue(lite.out.contains(option.getDescription().substring(0, 20)), option.name());
            }
        }
    }

    @Test
    public void versionPrintsCoreAndBuildNumber() throws Exception {
        LiteRun lite = new LiteRun(m_dir);
        for (String version : new String[] {"-vn", "--version"}) {
            lite.run(version);
            assertEquals(0, lite.exitCode);
            assertEquals("Globalyzer Lite Version: 6.5.0_1.1", lite.out.trim());
        }
        // VersionReader.main also runs in this JVM, so System.out is swapped for a buffer and
        // restored in finally; later output then goes to the console again.
        PrintStream original = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer));
        try {
            VersionReader.main(new String[0]);
        } finally {
            System.setOut(original);
        }
        assertEquals("Globalyzer Lite Version: 6.5.0_1.1", buffer.toString().trim());
    }

    @Test
    public void definitionWithoutOptionIsTakenAsDefinition() throws Exception {
        LiteRun lite = new LiteRun(m_dir);
        // -db takes no value, so missing.xml is still taken as the definition; the run gets as far
        // as reading the file and exits 10.
        lite.run("-db", "missing.xml");
        assertEquals(10, lite.exitCode);
        assertTrue(lite.err.contains("Error: XML file empty or does not exist."));
    }

    @Test
    public void improperInputExits51() throws Exception {
        LiteRun lite = new LiteRun(m_dir);
        // Rows come in pairs: an argument list, then the stderr text it must produce. The loop
        // below steps through them two at a time.
        String[][] cases = {
            {"def.xml", "-rp", "a", "--report-path", "b"}, {"Error: the option '--report-path' is given twice."},
            {"def.xml", "stray"}, {"Warning: unexpected freefloating input 'stray'."},
            {"stray", "-f", "def.xml"}, {"Warning: unexpected freefloating input 'stray' at beginning of arguments."},
            {"def.xml", "-rp", "-co"}, {"Error: option '-co' given as input to option '-rp'."},
            {"def.xml", "-zz"}, {"Unrecognized option: -zz"},
            {"-co", "gnu"}, {"Error: No project definition file specified."},
        };
        for (int i = 0; i < cases.length; i += 2) {
            lite.run(cases[i]);
            assertEquals(51, lite.exitCode, cases[i + 1][0]);
            assertTrue(lite.err.contains(cases[i + 1][0]), lite.err);
        }
    }

    @Test
    public void repeatedFlagIsNoDuplicate() throws Exception {
        LiteRun lite = new LiteRun(m_dir);
        // The same flag in short and long form is not reported as given twice, unlike -rp and
        // --report-path, which take values. The run goes on to exit 10 on the missing file.
        lite.run("-db", "--debug", "missing.xml");
        assertEquals(10, lite.exitCode);
    }

    @Test
    public void cleanerRemovesNullsAndInsertsOptionBeforeOrphan() {
        // removeNull drops null entries. makeBackwardsCompatible puts -f before a trailing bare
        // value: after -rp out, which already holds its value, and after the flag -db. Next to --f
        // nothing is inserted and the leading x stays.
        assertArrayEquals(new String[] {"-f", "a.xml"},
                new ArgCleaner(new String[] {"-f", null, "a.xml"}).removeNull().getArgs());
        assertArrayEquals(new String[] {"-rp", "out", "-f", "defs.xml"},
                new ArgCleaner(new String[] {"-rp", "out", "defs.xml"}).makeBackwardsCompatible().getArgs());
        assertArrayEquals(new String[] {"-db", "-f", "defs.xml"},
                new ArgCleaner(new String[] {"-db", "defs.xml"}).makeBackwardsCompatible().getArgs());
        assertArrayEquals(new String[] {"x", "--f", "defs.xml"},
                new ArgCleaner(new String[] {"x", "--f", "defs.xml"}).makeBackwardsCompatible().getArgs());
    }
}
