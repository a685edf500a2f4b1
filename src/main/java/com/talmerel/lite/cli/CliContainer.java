/*
 * Parses the tokens with CommonCliOptionParser over the LiteCliOption set and copies each option's
 * value into a final field, so the rest of the program reads the input through has and get
 * accessors. A parse error, or a missing project definition when neither help nor version was
 * given, prints help and exits with IMPROPER_INPUT from inside the constructor. Any instance that
 * exists therefore has a project definition location or has help or version set. Absent values are
 * held as null, and the has methods test for that.
 */
package com.talmerel.lite.cli;

import com.talmerel.common.exception.CommonRuntimeException;
import com.talmerel.common.view.console.CommonCliOptionParser;
import com.talmerel.common.view.console.CommonCliOptions;
import com.talmerel.lite.exitcode.ExitCode;

import java.io.File;

/**
 * Neatly stores all input from the user when running the program.
 */
public class CliContainer {

    /**
     * Comma-split value of -si, or null when the option is absent; String.split drops trailing
     * empty strings, so "a,b," gives {"a","b"}.
     */
    private final String[] m_scanItems;
    private final String m_reportPath;
    private final String m_projectPath;
    private final String m_projectDefinitionLocation;
    private final String m_consoleOutputStyle;
    private final String m_licenseLocation;
    private final String m_rulesetLocation;
    private final String m_scanTimeout;
	private final String m_dataDictLocation;
	private final String m_filterWithDictionary;
    private final boolean m_helpOptionPresent;
    private final boolean m_versionOptionPresent;
    /**
     * Flag options carry no value, so their presence is all that is stored.
     */
    private final boolean m_debugOptionPresent;


    @SuppressWarnings("unchecked")
    public CliContainer(String[] args) {
        @SuppressWarnings("rawtypes")
		CommonCliOptions<LiteCliOption> optionValues = null;

        // Construct a CommonCliOption from the args input.
        CommonCliOptionParser<LiteCliOption> liteCliOptionParser = new CommonCliOptionParser<LiteCliOption>(LiteCliOption.class);
        
        try {
            // System.exit does not return, so the assignments below run only after a successful
            // parse.
            optionValues = liteCliOptionParser.parseOptions(args);
        } catch (CommonRuntimeException e) {
            System.err.println(e.getMessage());
            printHelp("error occurred");

            System.exit(ExitCode.IMPROPER_INPUT.getExitCode());
        }

        m_scanItems = (optionValues.containsOption(LiteCliOption.SCAN_ITEMS)
                ? optionValues.getOptionValue(LiteCliOption.SCAN_ITEMS).split(",")
                : null);

        // These three are read without a containsOption check; whatever the parser returns for an
        // absent option is stored as is.
        m_projectPath = optionValues.getOptionValue(LiteCliOption.PROJECT_PATH);
        m_reportPath = optionValues.getOptionValue(LiteCliOption.REPORT_PATH);
        m_projectDefinitionLocation = optionValues.getOptionValue(LiteCliOption.PROJECT_DEFINITION_LOCATION);

        m_scanTimeout = optionValues.containsOption(LiteCliOption.SCAN_TIMEOUT)
                        ? optionValues.getOptionValue(LiteCliOption.SCAN_TIMEOUT)
                        : null;
        
        m_dataDictLocation = optionValues.containsOption(LiteCliOption.DATA_DICT_LOCATION)
                        ? optionValues.getOptionValue(LiteCliOption.DATA_DICT_LOCATION)
                        : null;
        
        m_filterWithDictionary = optionValues.containsOption(LiteCliOption.FILTER_WITH_DICTIONARY)
                ? optionValues.getOptionValue(LiteCliOption.FILTER_WITH_DICTIONARY)
                : null;

        String consoleOutputStyle = optionValues.getOptionValue(LiteCliOption.CONSOLE_OUTPUT);
        // toLowerCase() with no locale argument uses the JVM default locale, so mixed-case input
        // is stored in lower case.
        m_consoleOutputStyle = (consoleOutputStyle != null) ? consoleOutputStyle.toLowerCase() : null;
        
        m_licenseLocation = (optionValues.containsOption(LiteCliOption.LICENSE_LOCATION)
                             ? optionValues.getOptionValue(LiteCliOption.LICENSE_LOCATION)
                             : null);
        
        m_rulesetLocation = (optionValues.containsOption(LiteCliOption.RULESET_LOCATION)
                ? optionValues.getOptionValue(LiteCliOption.RULESET_LOCATION)
                : null);

        m_debugOptionPresent = optionValues.containsOption(LiteCliOption.DEBUG);
        m_helpOptionPresent = optionValues.containsOption(LiteCliOption.HELP);
        m_versionOptionPresent = optionValues.containsOption(LiteCliOption.VERSION);

        // Terminate program if no project definition file specified.
        if(m_projectDefinitionLocation == null && !m_helpOptionPresent && !m_versionOptionPresent){
            // For example {"-rp", "out"} ends here, while {"-h"} or {"-vn"} passes with a null
            // project definition.
            System.err.println("Error: No project definition file specified.");
            printHelp("No project definition file specified.");

            System.exit(ExitCode.IMPROPER_INPUT.getExitCode());
        }
    }


    /**
     * Builds a fresh parser over the option set just to print the help text with the given
     * message.
     */
    private void printHelp(String msg) {
        new CommonCliOptionParser<LiteCliOption>(LiteCliOption.class).printCliHelp(msg);
    }
    
    
    /**
     * Same as the private form, with the fixed message "help".
     */
    public void printHelp(){
        new CommonCliOptionParser<LiteCliOption>(LiteCliOption.class).printCliHelp("help");
    }
    
    
    public boolean hasHelpOption(){
        return m_helpOptionPresent;
    }
    
    
    public boolean hasDebugOption(){
        return m_debugOptionPresent;
    }
    
    
    public boolean hasVersionOption(){
        return m_versionOptionPresent;
    }
    
    
    /**
     * False only when help or version was given, since the constructor exits otherwise.
     */
    public boolean hasProjectDefinition(){
        return m_projectDefinitionLocation != null;
    }
    

    public boolean hasReportPath(){
        return m_reportPath != null;
    }
    
    
    public boolean hasScanTimeout(){
        return m_scanTimeout != null;
    }
    
    
    public boolean hasDataDictLocation(){
        return m_dataDictLocation != null;
    }
    
    
    public boolean hasLicenseLocation() {
        return m_licenseLocation != null;
    }


    public boolean hasRulesetLocation() {
        return m_rulesetLocation != null;
    }
	
	public boolean hasFilterWithDictionary(){
        return m_filterWithDictionary != null;
    }


    public String getProjectDefinitionLocation(){
        return m_projectDefinitionLocation;
    }
    

    /**
     * Wraps the path without checking that a file exists there; null when no location was given.
     */
    public File getFileAtProjectDefinitionLocation(){
        if(m_projectDefinitionLocation != null){
            return new File(m_projectDefinitionLocation);
        }

        return null;
    }


    /**
     * Never returns null: an absent -si gives an empty array, and a present one gives a copy so
     * callers cannot change the stored items.
     */
    public String[] getScanItems() {
        if(m_scanItems == null){
            return new String[0];
        }
        return m_scanItems.clone();
    }
    

    public String getReportPath(){
        return m_reportPath;
    }
    

    public String getProjectPath(){
        return m_projectPath;
    }
    
    
    /**
     * Lowercased value of -co, or null when absent.
     */
    public String getConsoleOutputStyle(){
        return m_consoleOutputStyle;
    }
    
    
    /**
     * Returned as the raw string; no numeric parsing happens here.
     */
    public String getScanTimeout(){
        return m_scanTimeout;
    }
    
    
    public String getDataDictLocation(){
        return m_dataDictLocation;
    }
	
	public String getFilterWithDictionary(){
        return m_filterWithDictionary;
    }
    
    
    public String getLicenseLocation() {
        return m_licenseLocation;
    }


    public String getRulesetLocation() {
        return m_rulesetLocation;
    }
}
