/*
 * Defines every command-line option Lite accepts, each with a short name, an optional long name, a
 * help description and, for options that take a value, a type class. The type class decides
 * hasArg: constants given String.class take a value, and the three without one are flags.
 * ArgProcessor builds its lookup tables from these constants, and CliContainer hands the enum
 * class to CommonCliOptionParser. Constructors chain down to the five-argument one, which sets
 * every final field.
 */
package com.talmerel.lite.cli;

import com.talmerel.common.view.console.CommonCliOption;
import com.talmerel.lite.report.print.ConsoleOutputStyle;
import com.talmerel.lite.report.print.ReportPrinterFacade;

import java.util.Arrays;

/**
 * Console options available for Lite.
 * 
 */
public enum LiteCliOption implements CommonCliOption {
    
    /**
     * The first three constants use the three-argument constructor, so they have no type class,
     * take no value and are stored as flags.
     */
    HELP                         ( "h",                                  "help",                             "Show this help message."),
    VERSION                      ( "vn",                                 "version",                          "Display version number." ),
    DEBUG                        ( "db",                                 "debug",                            "Print contents of all calls to the GlobalyzerAPI." ),
    SCAN_ITEMS                   ( "si",                                 "scan-items",                       "Specify which files/directories to scan. (Overrides preferences for all scans). Place items together, separated by commas. 'aFileName,aDirectoryPath,...'", String.class),
    PROJECT_PATH                 ( "pp",                                 "project-path",                     "Path to the project that will be scanned.",                                                                                                                                                                                                               String.class),
    REPORT_PATH                  ( "rp",                                 "report-path",                      "Path to write Globalyzer reports to.",                                                                                                                                                                                                                    String.class),
    /**
     * The only constant with no long name and an explicit false for isOptionalArg; every other
     * constant gets true through the chained constructors. Its short name "f" is the token
     * ArgCleaner inserts before a bare project definition file.
     */
    PROJECT_DEFINITION_LOCATION  ( "f",                                  null,                               "Location of project definition file. (Option prefix optional)",                                                                                                                                                                                           String.class, false),
    LICENSE_LOCATION             ( "l",                                  "license",                          "Location of Globalyzer license file.",                                                                                                                                                                                                                    String.class),
    RULESET_LOCATION             ( "rl",                                 "ruleset-location",                 "Location of exported rule sets.",                                                                                                                                                                                                                         String.class),
    SCAN_TIMEOUT                 ( "st",                                 "scan-timeout",                     "Timeout threshold, in seconds, for each file scanned. Defaults to 120 (2 minutes). Max 600 (10 minutes). SQL files are typically the slowest to scan.",                                                                                                                    String.class),
	DATA_DICT_LOCATION           ( "ddl",                                "data-dictionary-location",         "Optional. Set custom location for Globalyzer Lite to write its internal dictionary information to. Default is '$HOME/.globalyzer'.",                                                                                                                        String.class),
	FILTER_WITH_DICTIONARY       ( "fwd",								 "filter-with-dictionary",			 "(Must be set to 'true' or 'false') Whether or not to filter against a dictionary. By default, a dictionary will be used.",			String.class),
    /**
     * The description is assembled once, when the enum is initialized, from
     * ReportPrinterFacade.printableReportTypes() and ConsoleOutputStyle, so those classes are
     * loaded and called during LiteCliOption's own initialization.
     */
    CONSOLE_OUTPUT               ( "co",                                 "console-output",                   "Method for printing the generated scan report output to the console. Requires use of one of: " + System.lineSeparator() + Arrays.toString(ReportPrinterFacade.printableReportTypes().toArray()) + System.lineSeparator() + " Valid input: " + System.lineSeparator() + ConsoleOutputStyle.prettyPrintAllConsoleOutputStyles(),                             String.class);

    private final String m_shortOptName;
    private final String m_longOptName;
    private final String m_description;
    private final boolean m_hasArgument;
    private final boolean m_isOptionalArg;
    /**
     * Not final because the example-command constructor assigns it after delegating with
     * this(...); it stays null for constants built any other way.
     */
    private String m_exampleCommand;
    private final Class m_typeClass;


    /**
     * Delegates with a null type class, which makes the option a flag.
     */
    private LiteCliOption(String shortOptName, String longOptName, String description) {
        // The (Class) cast is needed because a bare null would match both the String and the Class
        // four-argument constructors.
        this(shortOptName, longOptName, description, (Class) null);
    }


    private LiteCliOption(String shortOptName, String longOptName, String description, String exampleCommand) {
        this(shortOptName, longOptName, description, (Class) null);
        // Set after this(...) because a delegating call must come first in a constructor.
        m_exampleCommand = exampleCommand;
    }


    private LiteCliOption(String shortOptName, String longOptName, String description, Class typeClass) {
        // Valued options built this way default to isOptionalArg true.
        this(shortOptName, longOptName, description, typeClass, true);
    }


    private LiteCliOption(String shortOptName, String longOptName, String description, Class typeClass, boolean isOptionalArg) {
        m_shortOptName = shortOptName;
        m_longOptName = longOptName;
        m_description = description;

        m_typeClass = typeClass;
        // hasArg is derived rather than passed in: any non-null type class means the option takes
        // a value.
        m_hasArgument = typeClass != null;

        m_isOptionalArg = isOptionalArg;
    }


    @Override
    public String getShortOptionName() {
        return m_shortOptName;
    }


    @Override
    public String getLongOptionName() {
        // Null for PROJECT_DEFINITION_LOCATION.
        return m_longOptName;
    }


    @Override
    public String getExampleCommand() {
        // Null unless the example-command constructor set it.
        return m_exampleCommand;
    }


    @Override
    public boolean hasArg() {
        return m_hasArgument;
    }
    
    
    @Override
    public boolean hasOptionalArg(){
        // True for every constant except PROJECT_DEFINITION_LOCATION, including flags that take no
        // value.
        return m_isOptionalArg;
    }


    @Override
    public String getDescription() {
        return m_description;
    }


    @Override
    public Class getTypeClass() {
        // String.class for each valued option, null for flags.
        return m_typeClass;
    }

}
