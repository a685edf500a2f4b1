/*
 * Sets up a temporary working folder for end-to-end runs: a private home folder for the rc file, a
 * small Java project under proj, and a def.xml built from string pieces. run starts Main in a
 * fresh JVM with that folder as its working directory and home. It stores the exit code, stdout
 * and stderr in public fields and returns this, so calls chain. Each run overwrites out, err and
 * exitCode, so a test must read them before the next run.
 */
package com.talmerel.lite;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test helper: a working folder with its own user.home, a small project and a definition file,
 * and runs of the start class in a child JVM there.
 */
public class LiteRun {

    /**
     * Report element for CSV detail reports, passed as the report argument of definition; the
     * reports then end in _ScanDetailedCSV.csv.
     */
    public static final String CSV = "<report-type>ScanDetailedCSV</report-type>";

    public final Path dir;
    public final Path home;
    public final Path project;
    public int exitCode;
    public String out;
    public String err;

    public LiteRun(Path dir) throws IOException {
        this.dir = dir;
        home = Files.createDirectories(dir.resolve("home"));
        project = Files.createDirectories(dir.resolve("proj"));
        write("proj/src/A.java", "class A {\n    String a = \"Hello world\";\n    String n = \"123\";\n"
                + "    // gz-skip\n    String h = \"Hidden\";\n}\n");
        write("proj/src/sub/B.java", "class B {\n    String b = \"Good bye\";\n}\n");
    }

    /**
     * Paths are relative to dir. Parent folders are created first, so nested names such as
     * proj/src/sub/B.java work, and an existing file is overwritten.
     */
    public Path write(String name, String text) throws IOException {
        Path file = dir.resolve(name);
        Files.createDirectories(file.getParent());
        return Files.write(file, text.getBytes(StandardCharsets.UTF_8));
    }

    public void rc(String text) throws IOException {
        write("home/.globalyzerrc", text);
    }

    /** A server login in .globalyzerrc, as a user keeps it. */
    public LiteRun signedIn() throws IOException {
        rc("username alice\npassword 'secret'\nserver http://localhost\n");
        return this;
    }

    /** One scan element. */
    public static String scan(String name, String settings) {
        return "<scan><scan-name>" + name + "</scan-name><ruleset-name>Java</ruleset-name>"
                + "<ruleset-owner>admin</ruleset-owner>" + settings + "</scan>";
    }

    /** Writes def.xml; projectSettings go into project, report into report. */
    public void definition(String login, String projectSettings, String report, String scans) throws IOException {
        write("def.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<gzproject>\n<login>" + login + "</login>\n"
                + "<project><project-name>demo</project-name><project-path>proj</project-path>" + projectSettings
                + "<report><report-path>reports</report-path>" + report + "</report>\n"
                + "<scans>" + scans + "</scans></project>\n</gzproject>\n");
    }

    public void definition(String report) throws IOException {
        definition("", "", report, scan("first", "") + scan("second", ""));
    }

    /**
     * Setting user.home points the child at the rc file written by rc. The class path is this
     * JVM's own, so the child runs the classes under test. Output goes to files rather than pipes,
     * so waitFor cannot stall on a full pipe buffer.
     */
    public LiteRun run(String... args) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>(Arrays.asList(
                Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Duser.home=" + home, "-Dfile.encoding=UTF-8",
                "-cp", System.getProperty("java.class.path"), Main.class.getName()));
        command.addAll(Arrays.asList(args));
        Path outFile = dir.resolve("out.txt");
        Path errFile = dir.resolve("err.txt");
        Process process = new ProcessBuilder(command).directory(dir.toFile())
                .redirectOutput(outFile.toFile()).redirectError(errFile.toFile()).start();
        exitCode = process.waitFor();
        out = Files.readString(outFile);
        err = Files.readString(errFile);
        return this;
    }

    /**
     * Reads reports/demo_<scan>_<type><extension>, using the project name and report path that
     * definition writes; scan first, type ScanDetailedCSV and .csv give
     * reports/demo_first_ScanDetailedCSV.csv.
     */
    public String report(String scanName, String type, String extension) throws IOException {
        return Files.readString(dir.resolve("reports/demo_" + scanName + "_" + type + extension));
    }

    public String abs(String projectFile) {
        return project.resolve(projectFile).toString();
    }
}
