/*
 * Stand-in for the maker's scan engine and its server (com.talmerel.api), which cannot be had.
 * It keeps the projects and scans of one run in memory and makes no network call. Its sign-in
 * stands in for the server's sign-in service and accepts any non-empty user name, password and
 * server; its licence check for local rule sets always refuses. Scans read the project's files
 * and apply one rule: a double-quoted string literal holding a letter is an embedded string.
 */
package com.talmerel.api;

import com.csvreader.CsvWriter;

import java.io.IOException;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class GlobalyzerAPI {

    private static final String s_coreVersion = "6.5.0";
    private static final String s_buildNumber = "1";
    private static final List<String> s_priorities = Arrays.asList("C", "1", "2", "3", "4", "5");

    private static final String s_embeddedStringType = "Embedded String";
    private static final String s_embeddedStringPriority = "2";
    private static final Pattern s_stringLiteral = Pattern.compile("\"(?:[^\"\\\\]|\\\\.)*\"");
    private static final Pattern s_letter = Pattern.compile("\\p{L}");

    private static String s_serverVersion;
    private static Date s_accountExpirationDate;

    private static final Map<String, String> s_projectPaths = new LinkedHashMap<>();
    private static final Map<String, Map<String, GlobalyzerAPIScanDetails>> s_scans = new LinkedHashMap<>();

    private GlobalyzerAPI() {}

    public static String getCoreVersionWithBuildNumber() {
        return s_coreVersion + "_" + s_buildNumber;
    }

    /**
     * The server's version, known after a server sign-in; null before.
     */
    public static String getServerVersion() {
        return s_serverVersion;
    }

    /**
     * True when no server version is known, or when it is the client's core version.
     */
    public static boolean isVersionMatch(String clientCoreVersion, String serverVersion) {
        return serverVersion == null || serverVersion.equals(clientCoreVersion);
    }

    /**
     * Null or blank means every priority; otherwise comma-separated values from C,1,2,3,4,5.
     */
    public static boolean isValidPriorityString(String priorities) {
        return isBlank(priorities) || s_priorities.containsAll(priorityList(priorities));
    }

    public static int getMaxScanTimeout() {
        return 600;
    }

    /**
     * The stand-in has no API id.
     */
    public static String getAPID() {
        return null;
    }

    /**
     * Creates the data dictionary location; the stand-in keeps no dictionary and applies no scan
     * timeout.
     */
    public static void setSessionSettings(String dataDictionaryLocation, Boolean filterWithDictionary, String scanTimeout)
            throws GlobalyzerAPIException {
        if (dataDictionaryLocation != null) {
            try {
                Files.createDirectories(Paths.get(dataDictionaryLocation));
            } catch (IOException e) {
                throw new GlobalyzerAPIException("Error: cannot create the data dictionary location " + dataDictionaryLocation, e);
            }
        }
    }

    public static void login(String userName, String password, String server, String proxyUser, String proxyPassword,
                             String proxyHost, String proxyPort, boolean useLocalRulesets, String rulesetLocation,
                             String licenseLocation) throws GlobalyzerAPIException {
        if (useLocalRulesets) {
            // The licence check stays in force: the stand-in knows no valid licence.
            throw new GlobalyzerAPIException("Error: no valid license was found in the license location '" + licenseLocation + "'.");
        }
        if (isBlank(userName) || isBlank(password) || isBlank(server)) {
            throw new GlobalyzerAPIException("Error: login failed. A user name, a password and a server are required.");
        }
        // Unlike a server sign-in, no version is asked for: the client's core version is copied
        // in, so isVersionMatch always holds after a successful login.
        s_serverVersion = s_coreVersion;
        // The account expiry is set to one year from the moment of sign-in; it is not read from
        // any account.
        s_accountExpirationDate = new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(365));
    }

    /**
     * Known after sign-in; null before.
     */
    public static Date getAccountExpirationDate() {
        return s_accountExpirationDate;
    }

    public static List<String> listProjects() {
        return new ArrayList<>(s_projectPaths.keySet());
    }

    public static void createProject(String projectName, String projectPath) throws GlobalyzerAPIException {
        if (s_projectPaths.containsKey(projectName)) {
            throw new GlobalyzerAPIException("Error: project '" + projectName + "' already exists.");
        }
        s_projectPaths.put(projectName, projectPath);
        s_scans.put(projectName, new LinkedHashMap<>());
    }

    /**
     * Returns {scan name, the scan items that do not exist under the project path, false}: rule
     * sets come from the signed-in server, so no local rule set is ever missed.
     */
    public static Object[] createScanWithInfo(String projectName, String scanName, String rulesetName,
                                              String rulesetOwner, GlobalyzerAPIScanDetails scanDetails)
            throws GlobalyzerAPIException {
        Map<String, GlobalyzerAPIScanDetails> scans = s_scans.get(projectName);
        if (scans == null) {
            throw new GlobalyzerAPIException("Error: unknown project '" + projectName + "'.");
        }
        if (scans.containsKey(scanName)) {
            throw new GlobalyzerAPIException("Error: scan '" + scanName + "' already exists in project '" + projectName + "'.");
        }
        List<String> notFound = new ArrayList<>();
        if (scanDetails.getScanItems() != null) {
            for (String scanItem : scanDetails.getScanItems()) {
                if (!Files.exists(Paths.get(s_projectPaths.get(projectName)).resolve(scanItem))) {
                    notFound.add(scanItem);
                }
            }
        }
        scans.put(scanName, scanDetails);
        return new Object[] {scanName, notFound.toArray(new String[0]), false};
    }

    /**
     * The stand-in has no machine-learning classifier.
     */
    public static boolean isValidML(String projectPath, String scanName) {
        return false;
    }

    /**
     * There is no server to keep the scan history.
     */
    public static void setSendScanHistory(boolean sendScanHistory) {
    }

    /**
     * There is no server to keep the use log.
     */
    public static void sendUseLog() throws GlobalyzerAPIException {
    }

    /**
     * Scans the scan's items that exist, or every file under the project path when none does, and
     * writes one report under reportPath. Returns {absolute report location, success}; a file that
     * cannot be decoded fails the scan, and without partial results no report is written.
     */
    public static Object[] executeScan(String projectName, String scanName, String reportPath,
                                       GlobalyzerAPIReportTypes reportType, String priorities,
                                       boolean generatePartialResults) throws GlobalyzerAPIException {
        Map<String, GlobalyzerAPIScanDetails> scans = s_scans.get(projectName);
        if (scans == null || !scans.containsKey(scanName)) {
            throw new GlobalyzerAPIException("Error: unknown scan '" + scanName + "' in project '" + projectName + "'.");
        }
        // Every Excel report type is refused by its name, though the enum lists them among the
        // report types a scan can write.
        if (reportType.name().contains("Excel")) {
            throw new GlobalyzerAPIException("Error: the scan engine stand-in writes no Excel reports (" + reportType + ").");
        }
        GlobalyzerAPIScanDetails details = scans.get(scanName);
        Path projectPath = Paths.get(s_projectPaths.get(projectName));
        Path reportDir = Paths.get(reportPath).toAbsolutePath();
        Charset charset;
        try {
            charset = details.getEncoding() == null ? StandardCharsets.UTF_8 : Charset.forName(details.getEncoding());
        } catch (IllegalArgumentException e) {
            throw new GlobalyzerAPIException("Error: unknown encoding '" + details.getEncoding() + "'.", e);
        }

        // Of the check settings, only the embedded-string flag is read. The scan ignores the
        // locale-sensitive, general-pattern and static-file checks, the to-do marker and machine
        // learning, whereas the settings offer them as checks a scan can apply.
        boolean reportEmbeddedStrings = !Boolean.FALSE.equals(details.getCheckEmbeddedStrings())
                && (isBlank(priorities) || priorityList(priorities).contains(s_embeddedStringPriority));
        boolean success = true;
        List<String[]> issues = new ArrayList<>();
        try {
            for (Path file : filesToScan(projectPath, details.getScanItems(), reportDir)) {
                try {
                    scanFile(projectPath, file, charset, details, reportEmbeddedStrings, issues);
                } catch (CharacterCodingException e) {
                    System.err.println("Error: cannot decode " + file + " as " + charset + ".");
                    success = false;
                }
            }
            if (!success && !generatePartialResults) {
                return new Object[] {null, false};
            }
            Files.createDirectories(reportDir);
            Path report = reportDir.resolve(projectName + "_" + scanName + "_" + reportType + extension(reportType));
            writeReport(report, reportType, projectPath, projectName + "/" + scanName, issues);
            return new Object[] {report.toString(), success};
        } catch (IOException | XMLStreamException e) {
            throw new GlobalyzerAPIException("Error: scan '" + scanName + "' failed: " + e.getMessage(), e);
        }
    }

    private static List<String> priorityList(String priorities) {
        return Arrays.asList(priorities.replace(" ", "").split(",", -1));
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static TreeSet<Path> filesToScan(Path projectPath, String[] scanItems, Path reportDir) throws IOException {
        List<Path> roots = new ArrayList<>();
        for (String scanItem : scanItems == null ? new String[0] : scanItems) {
            Path root = projectPath.resolve(scanItem);
            if (Files.exists(root)) {
                roots.add(root);
            }
        }
        if (roots.isEmpty()) {
            roots.add(projectPath);
        }
        TreeSet<Path> files = new TreeSet<>();
        for (Path root : roots) {
            try (Stream<Path> walk = Files.walk(root)) {
                walk.filter(Files::isRegularFile)
                    .filter(file -> !file.toAbsolutePath().startsWith(reportDir))
                    .forEach(files::add);
            }
        }
        return files;
    }

    private static boolean holds(String line, String marker) {
        return marker != null && line.contains(marker);
    }

    /**
     * Adds a record {priority, file relative to the project, line, type, issue, trimmed line} for
     * each embedded string. A file holding a NUL byte is binary and skipped.
     */
    private static void scanFile(Path projectPath, Path file, Charset charset, GlobalyzerAPIScanDetails details,
                                 boolean reportEmbeddedStrings, List<String[]> issues) throws IOException {
        byte[] bytes = Files.readAllBytes(file);
        for (byte b : bytes) {
            if (b == 0) {
                return;
            }
        }
        String[] lines = charset.newDecoder().decode(ByteBuffer.wrap(bytes)).toString().split("\r\n|\r|\n", -1);
        String relativeFile = projectPath.relativize(file).toString();
        boolean ignoring = false;
        boolean skipNext = false;
        for (int i = 0; i < lines.length; ++i) {
            String line = lines[i];
            boolean skip = skipNext || ignoring;
            skipNext = holds(line, details.getIgnoreNextLineComment());
            if (holds(line, details.getStartIgnoreComment())) {
                ignoring = skip = true;
            }
            if (ignoring && holds(line, details.getEndIgnoreComment())) {
                ignoring = false;
            }
            if (skip || !reportEmbeddedStrings) {
                continue;
            }
            Matcher literal = s_stringLiteral.matcher(line);
            while (literal.find()) {
                if (s_letter.matcher(literal.group()).find()) {
                    issues.add(new String[] {s_embeddedStringPriority, relativeFile, String.valueOf(i + 1),
                            s_embeddedStringType, literal.group(), line.trim()});
                }
            }
        }
    }

    private static String extension(GlobalyzerAPIReportTypes reportType) {
        switch (reportType) {
            case ScanDetailedCSV: return ".csv";
            case ScanDetailedXML: return ".xml";
            case ScanSummaryHtml: return ".html";
            default: return ".txt";
        }
    }

    private static void writeReport(Path report, GlobalyzerAPIReportTypes reportType, Path projectPath, String title,
                                    List<String[]> issues) throws IOException, XMLStreamException {
        if (reportType == GlobalyzerAPIReportTypes.ScanDetailedCSV) {
            CsvWriter csv = new CsvWriter(report.toString(), ',', StandardCharsets.UTF_8);
            csv.writeRecord(new String[] {"Priority", "File", "Line", "Issue Type", "Issue", "Line Text"});
            for (String[] issue : issues) {
                csv.writeRecord(issue);
            }
            csv.close();
            return;
        }
        try (Writer writer = Files.newBufferedWriter(report, StandardCharsets.UTF_8)) {
            if (reportType == GlobalyzerAPIReportTypes.ScanDetailedXML) {
                XMLStreamWriter xml = XMLOutputFactory.newInstance().createXMLStreamWriter(writer);
                xml.writeStartDocument("UTF-8", "1.0");
                xml.writeStartElement("report");
                xml.writeAttribute("project-path", projectPath.toString());
                for (String[] issue : issues) {
                    xml.writeStartElement("issue");
                    xml.writeAttribute("priority", issue[0]);
                    xml.writeAttribute("file", issue[1]);
                    xml.writeAttribute("line", issue[2]);
                    xml.writeAttribute("type", issue[3]);
                    xml.writeCharacters(issue[4]);
                    xml.writeEndElement();
                }
                xml.writeEndElement();
                xml.writeEndDocument();
                xml.close();
                return;
            }
            Map<String, Integer> byType = new TreeMap<>();
            Map<String, Integer> byPriority = new TreeMap<>();
            for (String[] issue : issues) {
                byType.merge(issue[3], 1, Integer::sum);
                byPriority.merge("P" + issue[0], 1, Integer::sum);
            }
            String summary = "Scan summary: " + title + System.lineSeparator()
                    + "Issues: " + issues.size() + System.lineSeparator()
                    + "By type: " + byType + System.lineSeparator()
                    + "By priority: " + byPriority + System.lineSeparator();
            if (reportType == GlobalyzerAPIReportTypes.ScanSummaryHtml) {
                summary = "<html><body><pre>" + summary.replace("&", "&amp;").replace("<", "&lt;") + "</pre></body></html>";
            }
            writer.write(summary);
        }
    }
}
