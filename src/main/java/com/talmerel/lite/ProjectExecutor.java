/*
 * Runs one command-line analysis session from start to finish. Settings are gathered into one
 * shared ProjectDetails: first from an optional .globalyzerrc file, then from the project
 * definition XML, then from non-empty CLI options. They are checked in one validation pass. After
 * that, GlobalyzerAPI is driven through session settings, login, project creation, scan creation
 * and scan execution, with reports optionally echoed to the console. Validation errors pile up in
 * m_exceptions and are reported together before the process exits. Several steps call System.exit
 * directly instead of returning, so execute only returns a code once validation has passed.
 */
package com.talmerel.lite;

import com.talmerel.api.GlobalyzerAPI;
import com.talmerel.api.GlobalyzerAPIException;
import com.talmerel.api.GlobalyzerAPIScanDetails;
import com.talmerel.lite.cli.CliContainer;
import com.talmerel.lite.cli.CliHandlerFacade;
import com.talmerel.lite.exceptions.BadAttributeValueException;
import com.talmerel.lite.exitcode.ExitCode;
import com.talmerel.lite.project.data.DataTransforms;
import com.talmerel.lite.project.data.project.ProjectDetails;
import com.talmerel.lite.project.data.scan.Scan;
import com.talmerel.lite.project.data.scan.ScanSettings;
import com.talmerel.lite.project.data.scan.ScanSettingsCombiner;
import com.talmerel.lite.project.data.scan.ScanSettingsPrinter;
import com.talmerel.lite.project.xml.ProjectDefTag;
import com.talmerel.lite.project.xml.ProjectDefXmlReader;
import com.talmerel.lite.rc.RCReader;
import com.talmerel.lite.report.print.ConsoleOutputStyle;
import com.talmerel.lite.report.print.ReportPrinterFacade;
import com.talmerel.lite.util.Pair;
import com.talmerel.lite.validate.ServerSettingComparer;
import com.talmerel.lite.version.VersionReader;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Its fields are filled step by step as execute runs, so each private step reads state left by
 * earlier ones. For example, the three boolean flags are set during validation and read later by
 * login and executeScans.
 */
public class ProjectExecutor {

    /**
     * When true, each GlobalyzerAPI call is echoed to stderr with its arguments before it is made.
     */
    private final Boolean m_debug;

    private final CliContainer m_cliContainer;
    private final File m_xmlFile;
    private final ProjectDetails m_projectDetails;
    private final ServerSettingComparer m_serverSettingComparer;
    /**
     * Errors found while applying CLI options and while validating are held here. They are only
     * printed, and acted on, at the end of validateAndSetGlobals, so the user sees all problems in
     * one batch rather than one per run.
     */
    private final List<RuntimeException> m_exceptions;
    private final VersionReader m_clientVersion = new VersionReader();
    /**
     * Filled by login in server mode, or by createScans the first time a local rule set falls back
     * to the server. With local rule sets and no fallback it is still null when execute compares
     * versions.
     */
    private String m_serverVersion = null;

    /**
     * These three flags stay false unless validateAndSetGlobals finds the matching setting
     * non-null and parses it.
     */
    private boolean m_useLocalRulesets = false;
    private boolean m_saveHistory = false;
    private boolean m_generatePartialResults = false;

    /**
     * Arguments are parsed at construction, so the project definition file location and the debug
     * flag are fixed before execute runs.
     */
    public ProjectExecutor(String[] args) {
        m_cliContainer = new CliHandlerFacade().processArgs(args);
        m_xmlFile = m_cliContainer.getFileAtProjectDefinitionLocation();

        m_projectDetails = new ProjectDetails();
        m_serverSettingComparer = new ServerSettingComparer();
        m_exceptions = new ArrayList<>();

        m_debug = m_cliContainer.hasDebugOption();
    }

    /**
     * The steps before the try block end the process themselves on bad input. Only
     * GlobalyzerAPIException thrown inside the try is turned into a returned ExitCode. The
     * RuntimeException from createProject is not caught here and leaves execute.
     */
    public ExitCode execute() {
        // Help and version requests are handled before any file is read, so they work even without
        // a valid project definition.
        checkForHelpAndVersionRequests(m_cliContainer);

        m_clientVersion.printVersion();

        readAndValidateDataFromRCFile(m_projectDetails, m_serverSettingComparer);

        readDataFromProjectDefinitionFile(m_projectDetails, m_xmlFile, m_serverSettingComparer);

        // Applied after both files are read, so a non-empty CLI value replaces whatever the RC
        // file or XML supplied.
        updateWithCliOptions(m_projectDetails, m_cliContainer);

        // Runs before validation, so the existence check at the end of validateAndSetGlobals sees
        // the absolute path. It runs after updateWithCliOptions, so the default ruleset location
        // built there still uses the path as it was given.
        forceAbsoluteProjectPath(m_projectDetails);

        // Returns only when every check passed; otherwise the process exits inside.
        validateAndSetGlobals(m_projectDetails, m_serverSettingComparer);

        boolean globalyzerApiExceptionOccurred = false;

        // Both start false, so an API exception before executeScans counts as a failed run. A
        // version mismatch is only reported if the try block runs to its end.
        boolean allScansSucceeded = false;
        boolean clientServerMismatch = false;

        try {

            // Order matters between these calls: login sets m_serverVersion in server mode, and
            // createScans registers each scan under the project name that createProject just
            // created.
            setSessionSettings(m_projectDetails);
            login(m_projectDetails);
            createProject(m_projectDetails);
            createScans(m_projectDetails);

            // l is true only when every scan was created and executed successfully. r holds one
            // scan name and report path per executed scan; the path is null when the API call
            // threw.
            Pair<Boolean, List<Pair<String, Path>>> successAndOutput = executeScans(m_projectDetails);
            allScansSucceeded = successAndOutput.l;
            List<Pair<String, Path>> reportNamesAndPaths = successAndOutput.r;

            // Reports are printed even when some scans failed, so partial reports can still be
            // shown.
            printReportsToConsoleIfApplicable(m_projectDetails, reportNamesAndPaths);

            // The use log is sent only after all scans have run.
            if (m_saveHistory) {
                GlobalyzerAPI.sendUseLog();
            }

            // Reached only when no API exception occurred. m_serverVersion may be null here in
            // local-ruleset mode.
            clientServerMismatch = !GlobalyzerAPI.isVersionMatch(m_clientVersion.getCoreVersion(), m_serverVersion);
        }
        catch (GlobalyzerAPIException ex) {
            System.err.println(ex.getMessage());
            globalyzerApiExceptionOccurred = true;
        }

        // A run prints "Done." only when all scans succeeded and no API exception was thrown. A
        // version mismatch alone still prints "Done." followed by the warning.
        boolean success = allScansSucceeded && !globalyzerApiExceptionOccurred;
        String endString = success ? "Done." : "Failed.";
        System.out.println(endString);

        if (clientServerMismatch) {
            System.out.println("Warning: Globalyzer Lite and Globalyzer Server are different versions.");
        }

        // The checks are ordered by precedence. If all scans succeed but the versions differ, the
        // result is GLOBALYZER_CLIENT_SERVER_MISMATCH. An API exception always wins, since it also
        // leaves allScansSucceeded false.
        if (globalyzerApiExceptionOccurred) {
            return ExitCode.GLOBALYZER_API_EXCEPTION;
        }
        if (!allScansSucceeded) {
            return ExitCode.SCAN_FAILED;
        }
        if (clientServerMismatch) {
            return ExitCode.GLOBALYZER_CLIENT_SERVER_MISMATCH;
        }
        return ExitCode.EXIT_NORMAL;
    }

    /**
     * If both help and version are requested, help wins because it exits first.
     */
    private void checkForHelpAndVersionRequests(CliContainer cliContainer) {
        if (cliContainer.hasHelpOption()) {
            cliContainer.printHelp();
            System.exit(ExitCode.EXIT_NORMAL.getExitCode());
        }

        if (cliContainer.hasVersionOption()) {
            // With the version option the version is printed once here and the process exits
            // before execute prints it again.
            m_clientVersion.printVersion();
            System.exit(ExitCode.EXIT_NORMAL.getExitCode());
        }
    }

    /**
     * The RC file is optional: it is validated and read only when canReadRcFile reports it can be.
     * An IOException ends the process with ATTEMPT_TO_READ_RC_FILE_FAILED. The same comparer
     * instance is later passed to the XML reader and queried in validateAndSetGlobals.
     */
    private void readAndValidateDataFromRCFile(ProjectDetails projectDetails, ServerSettingComparer serverSettingComparer) {
        try {
            RCReader rcReader = new RCReader(serverSettingComparer);

            if (rcReader.canReadRcFile()) {
                System.out.println("Reading data from .globalyzerrc file.");
                rcReader.validateRcFileAndReadIntoProjectDetails(projectDetails);
            }
        }
        catch (IOException e) {
            System.err.println(e.getMessage());
            System.exit(ExitCode.ATTEMPT_TO_READ_RC_FILE_FAILED.getExitCode());
        }
    }

    private void readDataFromProjectDefinitionFile(ProjectDetails projectDetails, File xmlFile, ServerSettingComparer serverSettingComparer) {
        System.out.println("Reading Project Definition XML file.");
        ProjectDefXmlReader reader = new ProjectDefXmlReader(xmlFile, serverSettingComparer);
        // The target ProjectDetails is handed over before reading, so the XML values land in the
        // same object the RC file filled.
        reader.setProjectDetails(projectDetails);
        reader.readProjectDefinitionFileExitOnFailure();
    }

    /**
     * Each option replaces the current value only when it is non-null and non-empty. An empty CLI
     * string therefore leaves the file's value in place.
     */
    private void updateWithCliOptions(ProjectDetails projectDetails, CliContainer cliContainer) {
        String[] scanItems = cliContainer.getScanItems();
        if (scanItems != null && scanItems.length > 0) {
            projectDetails.overrideScanItems(scanItems);
        }

        String projectPath = cliContainer.getProjectPath();
        if (projectPath != null && projectPath.length() > 0) {
            projectDetails.setProjectPath(projectPath);
        }

        String reportPath = cliContainer.getReportPath();
        if (reportPath != null && reportPath.length() > 0) {
            projectDetails.setReportPath(reportPath);
        }

        String scanTimeout = cliContainer.getScanTimeout();
        if (scanTimeout != null && scanTimeout.length() > 0) {
            projectDetails.setScanTimeout(scanTimeout);
        }

        String dataDictLocation = cliContainer.getDataDictLocation();
        if (dataDictLocation != null && dataDictLocation.length() > 0) {
            projectDetails.setDataDictionaryLocation(dataDictLocation);
        }

        String licenseLocation = cliContainer.getLicenseLocation();
        if (licenseLocation != null && licenseLocation.length() > 0) {
            projectDetails.setLicenseLocation(licenseLocation);
        }

        String rulesetLocation = cliContainer.getRulesetLocation();
        // The ruleset location is always replaced here: by the CLI value, or else by "talmerel"
        // under the project path. The project path is not yet absolute at this point. A null path
        // yields "null/talmerel", and validation later exits on that null path.
        if (rulesetLocation != null && rulesetLocation.length() > 0) {
            projectDetails.setRulesetLocation(rulesetLocation);
        } else {
            // Default: set rulesetLocation to be in the projectPath
            projectDetails.setRulesetLocation(projectDetails.getProjectPath() + "/talmerel");
        }

        String filterWithDictionary = cliContainer.getFilterWithDictionary();
        if (filterWithDictionary != null && filterWithDictionary.length() > 0) {
            projectDetails.setFilterWithDictionary(filterWithDictionary);
        }

        // Unlike the other options, only null is checked here. A string that cannot be converted
        // is recorded in m_exceptions instead of being thrown, so it is reported with the other
        // validation errors.
        if (cliContainer.getConsoleOutputStyle() != null) {
            try {
                String consoleOutputStyleString = cliContainer.getConsoleOutputStyle();
                ConsoleOutputStyle consoleOutputStyle =
                        DataTransforms.getConsoleOutputStyleFromString(consoleOutputStyleString);
                projectDetails.setConsoleOutputStyle(consoleOutputStyle);
            }
            catch (BadAttributeValueException e) {
                m_exceptions.add(new RuntimeException(e.getMessage(), e));
            }
        }
    }

    /**
     * A null path is left as is, so validation reports it as unset rather than failing inside
     * makePathAbsolute.
     */
    private void forceAbsoluteProjectPath(ProjectDetails projectDetails) {
        if (projectDetails.getProjectPath() == null) {
            return;
        }

        String absoluteProjectPath = DataTransforms.makePathAbsolute(projectDetails.getProjectPath());
        projectDetails.setProjectPath(absoluteProjectPath);
    }

    /**
     * Records an error instead of throwing, so validation can carry on and report every problem.
     */
    private void checkValidPriorities(String field, String parameterName) {
        if (!GlobalyzerAPI.isValidPriorityString(field)) {
            m_exceptions.add(new RuntimeException("Error: '" + parameterName + "' with value '" + field + "' is invalid. Expecting comma-separated values from: C,1,2,3,4,5."));
        }
    }

    /**
     * Null and the empty string both count as unset. The error is recorded, not thrown.
     */
    private void mustHaveContent(String field, String parameterName) {
        if (field == null || field.length() < 1) {
            m_exceptions.add(new RuntimeException("Error: '" + parameterName + "' is unset."));
        }
    }

    /**
     * Same rule as the two-argument form, with msg placed before the name, giving "Error: <msg>
     * '<name>' is unset.".
     */
    private void mustHaveContent(String field, String parameterName, String msg) {
        if (field == null || field.length() < 1) {
            m_exceptions.add(new RuntimeException("Error: " + msg + " '" + parameterName + "' is unset."));
        }
    }

    /**
     * Null means the option was not given and is accepted. The match ignores case, so "TRUE"
     * passes and "yes" adds an error. defaultValue only appears in the message; it is not applied
     * here.
     */
    private void mustBeProperStringForBooleanInput(String input, String parameterName, boolean defaultValue) {
        if (input == null) {
            return;
        }
        if ("true".equalsIgnoreCase(input) || "false".equalsIgnoreCase(input)) {
            return;
        }

        m_exceptions.add(new RuntimeException("Error: " + parameterName + " must be set to either 'true' or 'false'. It is currently set to '" + input + "'. This field is optional. Its default value is " + defaultValue + "."));
    }

    /**
     * Null is accepted. Both patterns must match the whole string, so "300" passes, "3.5" or
     * "1,000" gets the separator error, and "abc" or "" gets the digits-only error. A maxValue of
     * -1 turns off the upper bound; otherwise, with maxValue 100, "150" adds a "must be <= 100"
     * error.
     */
    private void mustBeOnlyDigitsIfSet(String input, String parameterName, int maxValue) {
        if (input != null) {
            boolean isNumber = input.matches("^[\\d.,]+");
            boolean isOnlyDigits = input.matches("^\\d+");

            if (!isNumber) {
                m_exceptions.add(new RuntimeException("Error: " + parameterName + " field not must be number. Please enter digits only. Current content: '" + input + "'"));
            }
            if (isNumber && !isOnlyDigits) {
                m_exceptions.add(new RuntimeException("Error: decimal and comma separators are not allowed in the " + parameterName + " field. Current value: '" + input + "'"));
            }
            if (isNumber && isOnlyDigits) {
                if (maxValue != -1) {
                    // BigInteger lets a digit string too long for int or long be compared without
                    // overflow.
                    BigInteger val = new BigInteger(input);
                    if (val.compareTo(BigInteger.valueOf(maxValue)) > 0) {
                        m_exceptions.add(new RuntimeException("Error: " + parameterName + " must be <= " + maxValue));
                    }
                }
            }
        }
    }

    /**
     * Checks gather errors in m_exceptions and end with a single exit if any were found. As a side
     * effect, the three run flags are set from their validated strings. The project path existence
     * check comes last, with its own exit code.
     */
    private void validateAndSetGlobals(ProjectDetails projectDetails, ServerSettingComparer serverSettingComparer) {
        System.out.println("Validating input.");

        // Checked first because its value decides whether user name, password and server are
        // required below.
        mustBeProperStringForBooleanInput(projectDetails.getUseLocalRulesets(), "use-local-rulesets", false);
        if (projectDetails.getUseLocalRulesets() != null) {
            m_useLocalRulesets = Boolean.parseBoolean(projectDetails.getUseLocalRulesets());
        }

        // Credentials and server are only required when talking to the server; local-ruleset mode
        // skips them.
        if (!m_useLocalRulesets) {
            mustHaveContent(projectDetails.getUserName(), ProjectDefTag.USER_NAME.getTagName());
            mustHaveContent(projectDetails.getPassword(), ProjectDefTag.PASSWORD.getTagName());
            mustHaveContent(projectDetails.getServer(), ProjectDefTag.SERVER.getTagName());
        }

        // The server URLs are only compared when an RC file was found.
        if (serverSettingComparer.isRcFileFound() && !serverSettingComparer.isServerSettingSameInProjDefAndGzrc()) {
            m_exceptions.add(new RuntimeException("Error: The server url specified in your .globalyzerrc file does not match" +
                    " the one specified in the your project definition file. These must match."));
        }

        mustHaveContent(projectDetails.getProjectName(), ProjectDefTag.PROJECT_NAME.getTagName());
        mustHaveContent(projectDetails.getProjectPath(), ProjectDefTag.PROJECT_PATH.getTagName());

        mustHaveContent(projectDetails.getReportPath(), ProjectDefTag.REPORT_PATH.getTagName());

        checkValidPriorities(projectDetails.getReportPriorities(), ProjectDefTag.REPORT_PRIORITIES.getTagName());

        // A missing location only prints a notice, since it will be created. An existing location
        // must be both readable and writable. An empty string is reported as an error.
        if (projectDetails.getDataDictionaryLocation() != null) {
            String dataDictLocation = projectDetails.getDataDictionaryLocation();
            Path location = Paths.get(dataDictLocation);
            if (dataDictLocation.length() == 0) {
                m_exceptions.add(new RuntimeException("Error: dataDictLocation set to empty string. Please either set it or remove it."));
            }
            if (!Files.exists(location)) {
                System.out.println("Data dictionary location: '" + dataDictLocation + "' does not exist. It will be created.");
            }
            else if (!Files.isReadable(location)) {
                m_exceptions.add(new RuntimeException("Error: The specified data Dictionary is not readable."));
            }
            else if (!Files.isWritable(location)) {
                m_exceptions.add(new RuntimeException("Error: The specified data Dictionary is not writeable."));
            }
        }

        if (projectDetails.getReportType() == null) {
            m_exceptions.add(new RuntimeException("Error: " + ProjectDefTag.REPORT_TYPE.getTagName() + " unset."));
        }

        // Setting any one of the four proxy fields, even just user or password, makes host and
        // port mandatory. The port must be digits with no upper bound.
        if (projectDetails.getProxyUser() != null || projectDetails.getProxyPassword() != null || projectDetails.getProxyHost() != null || projectDetails.getProxyPort() != null) {
            String someProxySettingsSet = "If using a proxy, you must set both the proxy host and proxy port.";

            mustHaveContent(projectDetails.getProxyHost(), ProjectDefTag.PROXY_HOST.getTagName(), someProxySettingsSet);
            mustHaveContent(projectDetails.getProxyPort(), ProjectDefTag.PROXY_PORT.getTagName(), someProxySettingsSet);

            mustBeOnlyDigitsIfSet(projectDetails.getProxyPort(), ProjectDefTag.PROXY_PORT.getTagName(), -1);
        }
        // Scan timeout may be absent; when set, it must be digits no larger than
        // GlobalyzerAPI.getMaxScanTimeout().
        mustBeOnlyDigitsIfSet(projectDetails.getScanTimeout(), ProjectDefTag.SCAN_TIMEOUT.getTagName(), GlobalyzerAPI.getMaxScanTimeout());

        mustBeProperStringForBooleanInput(projectDetails.getFilterWithDictionary(), "filter-with-dictionary", true);

        mustBeProperStringForBooleanInput(projectDetails.getGeneratePartialResults(), "generate-partial-results", false);
        if (projectDetails.getGeneratePartialResults() != null) {
            m_generatePartialResults = Boolean.parseBoolean(projectDetails.getGeneratePartialResults());
        }

        mustBeProperStringForBooleanInput(projectDetails.getSaveHistory(), "save-history", false);
        if (projectDetails.getSaveHistory() != null) {
            m_saveHistory = Boolean.parseBoolean(projectDetails.getSaveHistory());
        }

        // Checked only after both flags are parsed, because history is saved to the server, which
        // local-ruleset mode does not use.
        if (m_useLocalRulesets && m_saveHistory) {
            m_exceptions.add(new RuntimeException("If using local rulesets, cannot save history to the server."));
        }

        for (String regex : projectDetails.getMultiScanRegex()) {
            mustHaveContent(regex, ProjectDefTag.REGEX.getTagName());
        }

        // Scan names seen so far, used to catch duplicates. With scans "a", "b", "a", one
        // duplicate error is raised at the third. Null names are never added, so two unnamed scans
        // are reported only as unset.
        Set<String> scanNames = new HashSet<>();

        for (Scan scan : projectDetails.getScans()) {
            mustHaveContent(scan.getScanName(), ProjectDefTag.SCAN_NAME.getTagName());
            mustHaveContent(scan.getRulesetName(), ProjectDefTag.RULESET_NAME.getTagName(), "problem with scan: " + scan.getScanName() + ",");
            mustHaveContent(scan.getRulesetOwner(), ProjectDefTag.RULESET_OWNER.getTagName(), "problem with scan: " + scan.getScanName() + ",");

            if (scanNames.contains(scan.getScanName())) {
                m_exceptions.add(new RuntimeException("Error, duplicated scan name: " + scan.getScanName()));
            }

            if (scan.getScanName() != null) {
                scanNames.add(scan.getScanName());
            }

            // Every scan item must be non-empty; each blank item adds its own error.
            for (String scanItem : scan.getScanItemsAsArray()) {
                if (scanItem == null || scanItem.length() < 1) {
                    m_exceptions.add(new RuntimeException("Error: problem with scan: '" + scan.getScanName() + "', scan item(s) are unset."));
                }
            }

            // The boolean and encoding checks below run on the merged settings for the scan, not
            // on its raw fields.
            ScanSettings scanSettings = ScanSettingsCombiner.getMergedScanSettings(scan);

            mustBeProperStringForBooleanInput(scanSettings.getUseMachineLearning(), "use-machine-learning", false);
            mustBeProperStringForBooleanInput(scanSettings.getCheckEmbeddedStrings(), "embedded-strings", true);
            mustBeProperStringForBooleanInput(scanSettings.getCheckLocaleSensitiveMethods(), "locale-sensitive-methods", true);
            mustBeProperStringForBooleanInput(scanSettings.getCheckGeneralPatterns(), "general-patterns", true);
            mustBeProperStringForBooleanInput(scanSettings.getCheckStaticFileReferences(), "static-file-references", true);

            // A null encoding is allowed; only an explicitly empty one is rejected.
            if (scanSettings.getEncoding() != null && scanSettings.getEncoding().length() == 0) {
                m_exceptions.add(new RuntimeException("Error: Encoding set to empty string for scan '" + scan.getScanName() + "'. Please either set it or remove it."));
            }
        }

        // Every error is printed before the single exit, and the exit code is XML_PARAMETER_BLANK
        // whatever kind of errors were found.
        if (!m_exceptions.isEmpty()) {
            for (RuntimeException ex : m_exceptions) {
                System.err.println(ex.getLocalizedMessage());
            }

            //Exit out if something was wrong.
            System.exit(ExitCode.XML_PARAMETER_BLANK.getExitCode());
        }

        // Reached only when m_exceptions is empty, which means the project path was found non-null
        // and non-empty, so building the File here is sound.
        boolean projectPathExists = new File(projectDetails.getProjectPath()).exists();
        if (!projectPathExists) {
            System.err.println("Error: project path location '" + projectDetails.getProjectPath() + "' does not exist on this system.");
            System.exit(ExitCode.PROJECT_PATH_DOES_NOT_EXIST.getExitCode());
        }
    }

    /**
     * The filter setting is passed as null when absent, leaving the choice to the API. Otherwise
     * it becomes a Boolean that is true only for "true" in any case; validation has already
     * limited it to true or false.
     */
    private void setSessionSettings(ProjectDetails projectDetails) throws GlobalyzerAPIException {
        String filterWithDictionaryInput = projectDetails.getFilterWithDictionary();
        Boolean filterWithDictionary = null;
        if (filterWithDictionaryInput != null) {
            filterWithDictionary = new Boolean(filterWithDictionaryInput);
        }

        if (m_debug) {
            System.err.println("GlobalyzerAPI.setSessionSettings("
                            + projectDetails.getDataDictionaryLocation() + ", "
                            + filterWithDictionary + ", "
                            + projectDetails.getScanTimeout() + ");");
        }

        GlobalyzerAPI.setSessionSettings(
                        projectDetails.getDataDictionaryLocation(),
                        filterWithDictionary,
                        projectDetails.getScanTimeout()
        );
    }

    /**
     * In local-ruleset mode the user name, password and server may be null, since validation did
     * not require them. The ruleset location and license folder are passed in both modes.
     */
    private void login(ProjectDetails projectDetails) throws GlobalyzerAPIException {
        if (m_useLocalRulesets) {
            System.out.println("Using local rule sets from " + projectDetails.getRulesetLocation());
            System.out.println("Using Globalyzer.license from " + projectDetails.getLicenseLocation());
        }
        else {
            System.out.println("Logging into " + projectDetails.getServer() + " as user " + projectDetails.getUserName());
        }

        if (m_debug) {
            // Passwords are masked in the debug output.
            System.err.println("GlobalyzerAPI.login("
                            + projectDetails.getUserName() + ", "
                            + "********" + ", "
                            + projectDetails.getServer() + ", "
                            + projectDetails.getProxyUser() + ", "
                            + "********" + ", "
                            + projectDetails.getProxyHost() + ", "
                            + projectDetails.getProxyPort() + ", "
                            + m_useLocalRulesets + ", "
                            + projectDetails.getLicenseLocation() + ");");
        }

        GlobalyzerAPI.login(projectDetails.getUserName(),
                projectDetails.getPassword(),
                projectDetails.getServer(),
                projectDetails.getProxyUser(),
                projectDetails.getProxyPassword(),
                projectDetails.getProxyHost(),
                projectDetails.getProxyPort(),
                m_useLocalRulesets,
                projectDetails.getRulesetLocation(),
                projectDetails.getLicenseLocation() // The folder containing the Globalyzer license
        );

        // Dates are shown as month/day/year. The server version is fetched only in server mode,
        // which is why m_serverVersion can stay null in local mode.
        SimpleDateFormat dt = new SimpleDateFormat("MM/dd/yyyy");
        if (m_useLocalRulesets) {
            System.out.println("Globalyzer License Expiration Date: " + dt.format(GlobalyzerAPI.getAccountExpirationDate()));
        } else {
            m_serverVersion = GlobalyzerAPI.getServerVersion();
            System.out.println("Globalyzer Server Version: " + m_serverVersion);
            System.out.println("Account Expiration Date: " + dt.format(GlobalyzerAPI.getAccountExpirationDate()));
        }
    }

    /**
     * Stops if the project name is already listed. The stop is a RuntimeException rather than a
     * GlobalyzerAPIException, so execute does not catch it and no project or scans are created.
     */
    private void createProject(ProjectDetails projectDetails) throws GlobalyzerAPIException {
        System.out.println("Creating project.");
        System.out.println("Project path: " + projectDetails.getProjectPath());
        System.out.println("Report path: " + projectDetails.getReportPath());

        for (String project : GlobalyzerAPI.listProjects()) {
            if (project.equals(projectDetails.getProjectName())) {
                throw new RuntimeException("ERROR: specified project to create already exists. This may indicate that the " +
                        "program is not using an in memory db. " +
                        "Cancelling operation so that persistent database setting are not affected.");
            }
        }

        if (m_debug) {
            System.err.println("GlobalyzerAPI.createProject("
                            + projectDetails.getProjectName() + ", "
                            + projectDetails.getProjectPath() + ");");
        }

        GlobalyzerAPI.createProject(projectDetails.getProjectName(), projectDetails.getProjectPath());
    }

    /**
     * A failure to create one scan does not stop the loop: that scan is marked as not created, and
     * executeScans later skips it and counts the run as failed. Index 1 of the createScanWithInfo
     * result holds scan items not found, and index 2 says whether the local rule set was missing.
     */
    private void createScans(ProjectDetails projectDetails) throws GlobalyzerAPIException {
        System.out.println("Creating scans.");
        List<Scan> scans = projectDetails.getScans();

        boolean cannotFindLocalRuleset = false;

        int counter = 0;
        for (Scan scan : scans) {
            ++counter;
            System.out.println(" [" + counter + "/" + scans.size() + "]\tCreating " + scan.getScanName());

            GlobalyzerAPIScanDetails scanDetails = ScanSettingsCombiner.generateGlobalyzerAPIScanDetails(scan);

            Boolean useMachineLearning = scanDetails.getUseMachineLearning();
            // Machine learning is kept on only if GlobalyzerAPI.isValidML accepts the project path
            // and scan name. The switch-off applies to this scan's details only.
            if (useMachineLearning) {
                if (GlobalyzerAPI.isValidML(projectDetails.getProjectPath(), scan.getScanName())) {
                    System.out.println("\t- Using Machine Learning");
                }
                else {
                    System.out.println("\t- Warning, could not find Machine Learning files for '" + scan.getScanName() + "' scan");
                    System.out.println("\t- Generated report will not include Machine Learning predictions");
                    // Make sure 'useMachineLearning' flag is turned off. If it's on and the classifier isn't found, it fails.
                    scanDetails.setUseMachineLearning(false);
                }
            }

            String[] scanItems = scanDetails.getScanItems();
            // With no scan items, the scan covers every file matching the rule set patterns, so
            // there are no not-found items to report.
            if (scanItems == null || scanItems.length == 0) {
                System.out.println("\t- No scan items given, scanning all files matching rule set patterns");
                if (m_debug) {
                    ScanSettingsPrinter.printScanDetailsToStderr(scanDetails);
                    System.err.println("GlobalyzerAPI.createScanWithInfo("
                            + projectDetails.getProjectName() + ", "
                            + scan.getScanName() + ", "
                            + scan.getRulesetName() + ", "
                            + scan.getRulesetOwner() + ", "
                            + scanDetails + ");");
                }
                try {
                    Object[] resultFromCreateScan = GlobalyzerAPI.createScanWithInfo(projectDetails.getProjectName(),
                                    scan.getScanName(),
                                    scan.getRulesetName(),
                                    scan.getRulesetOwner(),
                                    scanDetails);
                    String[] scanItemsNotFound = (String[]) resultFromCreateScan[1];
                    cannotFindLocalRuleset = (Boolean) resultFromCreateScan[2];

                    if (cannotFindLocalRuleset) {
                        // The server version is fetched at most once and reused, both by later
                        // scans and by the version check in execute.
                        if (m_serverVersion == null) {
                            m_serverVersion = GlobalyzerAPI.getServerVersion();
                        }
                        System.out.println("\t- Warning, could not find local rule set: " + scan.getRulesetName() + "/" + scan.getRulesetOwner());
                        System.out.println("\t- Accessed rule set from " + projectDetails.getServer());
                        System.out.println("\t- Globalyzer Server Version: " + m_serverVersion);
                    }
                } catch (GlobalyzerAPIException ex) {
                    System.err.println();
                    System.err.println("scan creation failed...");
                    System.err.println(ex.getMessage());
                    System.err.println();

                    scan.setScanCreated(false);
                }
            } else {
                System.out.println("\t- Scan items: " + Arrays.toString(scanItems));

                if (m_debug) {
                    System.err.println("GlobalyzerAPI.createScanWithInfo("
                                    + projectDetails.getProjectName() + ", "
                                    + scan.getScanName() + ", "
                                    + scan.getRulesetName() + ", "
                                    + scan.getRulesetOwner() + ", "
                                    + scanDetails + ");");
                    ScanSettingsPrinter.printScanDetailsToStderr(scanDetails);
                }

                try {
                    Object[] resultFromCreateScan = GlobalyzerAPI.createScanWithInfo(projectDetails.getProjectName(),
                            scan.getScanName(),
                            scan.getRulesetName(),
                            scan.getRulesetOwner(),
                            scanDetails);
                    String[] scanItemsNotFound = (String[]) resultFromCreateScan[1];
                    // With three items given, one not found prints only the warning. All three not
                    // found also prints the full-project fallback notice.
                    if (scanItemsNotFound.length > 0) {
                        System.err.println("\t- Warning, the following scan items could not be found: " + Arrays.toString(scanItemsNotFound));
                    }
                    if (scanItemsNotFound.length == scanItems.length) {
                        System.out.println("\t- None of the scan items were found. Defaulting to full project scan.");
                    }

                    cannotFindLocalRuleset = (Boolean) resultFromCreateScan[2];
                    if (cannotFindLocalRuleset) {
                        if (m_serverVersion == null) {
                            m_serverVersion = GlobalyzerAPI.getServerVersion();
                        }
                        System.out.println("\t- Warning, could not find local rule set: " + scan.getRulesetName() + "/" + scan.getRulesetOwner());
                        System.out.println("\t- Accessed rule set from " + projectDetails.getServer());
                        System.out.println("\t- Globalyzer Server Version: " + m_serverVersion);
                    }
                } catch (GlobalyzerAPIException ex) {
                    System.err.println();
                    System.err.println("scan creation failed...");
                    System.err.println(ex.getMessage());
                    System.err.println();

                    scan.setScanCreated(false);
                }
            }
        }
    }

    /**
     * The NONE style skips printing altogether. An UnsupportedOperationException for one report is
     * printed and the loop goes on with the remaining reports.
     */
    private void printReportsToConsoleIfApplicable(ProjectDetails projectDetails, List<Pair<String, Path>> reportNamesAndPaths) {
        if (projectDetails.getConsoleOutputStyle() == ConsoleOutputStyle.NONE) {
            // User did not request to see the report on console
            return;
        }
        for (Pair<String, Path> reportNameAndPath : reportNamesAndPaths) {
            String reportName = reportNameAndPath.l;
            Path reportLocation = reportNameAndPath.r;
            try {
                ReportPrinterFacade.printReportToConsole(
                        projectDetails.getReportType(),
                        projectDetails.getConsoleOutputStyle(),
                        reportName,
                        reportLocation,
                        projectDetails.getProjectPath()
                );
            }
            catch (UnsupportedOperationException ex) {
                System.err.println(ex.getMessage());
            }
        }
    }

    /**
     * Gives the column width for a scan name: 20 for null or for exactly 20 characters. Otherwise
     * it is the next multiple of four strictly above the length, but never less than 20. Length 7
     * gives 8, so 20; length 21 gives 24; length 24 gives 28, leaving at least one trailing space.
     */
    private int lengthAsMultipleOfFour(String scanName) {
        final int minLength = 20;

        if (scanName == null) {
            return minLength;
        }

        int actualLength = scanName.length();
        if (actualLength == minLength) {
            return actualLength;
        }
        else {
            int multipleOfFourLength = (scanName.length() / 4 + 1) * 4;
            return (minLength > multipleOfFourLength) ? minLength : multipleOfFourLength;
        }
    }

    /**
     * The name is left-justified and padded with spaces to the computed width. The zero-based
     * index is shown one-based, as in " [1/3]".
     */
    private String scanExecutionPrefaceText(Scan scan, int index, int numScans) {
        String scanNameFormatting = "%-" + lengthAsMultipleOfFour(scan.getScanName()) + "s";
        String scanNamePlusPadding = String.format(scanNameFormatting, scan.getScanName());

        return " [" + (index + 1) + "/" + numScans + "]\tExecuting " + scanNamePlusPadding;
    }

    /**
     * Scans that were not created are skipped, make the result false and add no entry to the
     * report list. Every executed scan adds exactly one entry, even when its API call throws. The
     * history flag is passed to the API once, before the first scan runs.
     */
    private Pair<Boolean, List<Pair<String, Path>>> executeScans(ProjectDetails projectDetails) {
        if (m_saveHistory) {
            System.out.println("Executing scans and sending history to server.");
        }
        else {
            System.out.println("Executing scans.");
        }

        List<Scan> scans = projectDetails.getScans();
        List<Pair<String, Path>> reportNamesAndPaths = new ArrayList<>();

        boolean allScansSucceeded = true;

        GlobalyzerAPI.setSendScanHistory(m_saveHistory);

        for (int i = 0; i < scans.size(); ++i) {
            Scan scan = scans.get(i);

            if (!scan.getScanCreated()) {
                allScansSucceeded = false;
                continue;
            }

            if (m_debug) {
                System.err.println();
                System.err.println("reportLocation = GlobalyzerAPI.executeScan("
                                + projectDetails.getProjectName() + ", "
                                + scan.getScanName() + ", "
                                + projectDetails.getReportPath() + ", "
                                + projectDetails.getReportType() + ", "
                                + m_generatePartialResults + ");");
            }

            System.out.println(scanExecutionPrefaceText(scan, i, scans.size()));
            String reportLocation = null;
            try {
                Object[] resultFromExecuteScan = GlobalyzerAPI.executeScan(projectDetails.getProjectName(),
                        scan.getScanName(),
                        projectDetails.getReportPath(),
                        projectDetails.getReportType(),
                        projectDetails.getReportPriorities(),
                        m_generatePartialResults);

                // Index 0 of the executeScan result is the report path, and index 1 is the success
                // flag. The path is printed even on failure when partial results were requested.
                reportLocation = (String) resultFromExecuteScan[0];
                boolean success = (Boolean) resultFromExecuteScan[1];
                if (!success) {
                    allScansSucceeded = false;
                    if (m_generatePartialResults) {
                        System.err.println(" Scan failed. Partial report generated.");
                        System.err.println(" " + reportLocation);
                    }
                    else {
                        System.err.println(" Scan failed.");
                    }
                }
                else {
                    System.out.println(" " + reportLocation);
                }

                if (m_debug) {
                    System.err.println("reportLocation: " + reportLocation);
                    System.err.println("execution success: " + success);
                }

            } catch (GlobalyzerAPIException ex) {
                System.err.println();
                System.err.println(" Scan failed...");
                System.err.println(ex.getMessage());
                System.err.println();

                allScansSucceeded = false;
            }

            // The path is null only when executeScan threw before a report location was read.
            Path reportLocationPath = (reportLocation != null) ? Paths.get(reportLocation) : null;
            Pair<String, Path> reportNameAndPath = new Pair<>(scan.getScanName(), reportLocationPath);
            reportNamesAndPaths.add(reportNameAndPath);
        }

        return new Pair<>(allScansSucceeded, reportNamesAndPaths);
    }

}
