/*
 * Holds one project's scan configuration as a mutable bean: values read from the XML configuration
 * are copied in through setters, and a few fields start from application defaults. Most settings
 * are stored as the raw strings given, with no parsing or range checks here. Only the report type
 * and console output style are enums, and callers convert strings to them before calling the
 * setters. Scans and multi-scan regexes build up through add methods, and overrideScanItems pushes
 * one set of items into every scan already added. The license location is computed from the
 * operating system name when the object is constructed.
 */
package com.talmerel.lite.project.data.project;

import com.talmerel.api.GlobalyzerAPI;
import com.talmerel.api.GlobalyzerAPIReportTypes;
import com.talmerel.lite.exceptions.BadAttributeValueException;
import com.talmerel.lite.project.data.scan.Scan;
import com.talmerel.lite.project.data.scan.ScanSettings;
import com.talmerel.lite.report.print.ConsoleOutputStyle;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * This class holds a complete description for scanning a project, including both
 * data from the XML configuration and defaults from the application.
 */
public class ProjectDetails {
	//XML values
	//	user authentication
	private String m_userName;
	/**
	 * Starts as whatever GlobalyzerAPI.getAPID() returns and keeps that value unless setPassword
	 * replaces it, so an XML file without a password still leaves this non-null only if that call
	 * returns non-null.
	 */
	private String m_password = GlobalyzerAPI.getAPID();
	private String m_server;
	/**
	 * Flag-like settings such as this one stay as text; whatever reads them must interpret values
	 * like "true" itself.
	 */
	private String m_useLocalRulesets;
	private String m_proxyUser;
	private String m_proxyPassword;
	private String m_proxyHost;
	private String m_proxyPort;

	//project description
	private String m_projectName;
	private String m_projectPath;
	private String m_reportPath;
	private GlobalyzerAPIReportTypes m_reportType;
	private String m_reportPriorities;
	/**
	 * Defaults to NONE so the getter returns a style even when the configuration names none; only
	 * an explicit setConsoleOutputStyle(null) makes it null.
	 */
	private ConsoleOutputStyle m_consoleOutputStyle = ConsoleOutputStyle.NONE;
	private String m_dataDictionaryLocation;
	private String m_filterWithDictionary;
	private String m_scanTimeout;
	private String m_generatePartialResults;
	private String m_saveHistory;
	
	/**
	 * Both lists are created eagerly, so their getters return an empty list rather than null
	 * before anything is added.
	 */
	private List<String> m_multiScanRegex = new ArrayList<>();
	
	private ScanSettings m_generalScanSettings;

	private List<Scan> m_scans = new ArrayList<>();


	//application defaults
	private String m_licenseLocation = getDefaultLicenseLocation();
	/**
	 * No ruleset location is assumed; it stays null until setRulesetLocation is called.
	 */
	private String m_rulesetLocation = null;

	public String getUserName() {
		return m_userName;
	}
	public String getPassword() {
		return m_password;
	}
	public String getServer() {
		return m_server;
	}
	public String getUseLocalRulesets() {
		return m_useLocalRulesets;
	}
	public String getProxyUser() {
		return m_proxyUser;
	}
	public String getProxyPassword() {
		return m_proxyPassword;
	}
	public String getProxyHost() {
		return m_proxyHost;
	}
	public String getProxyPort() {
		return m_proxyPort;
	}

	public String getProjectName() {
		return m_projectName;
	}
	public String getProjectPath() {
		return m_projectPath;
	}
	public String getReportPath() {
		return m_reportPath;
	}
	public GlobalyzerAPIReportTypes getReportType() {
		return m_reportType;
	}
	public String getReportPriorities() {
		return m_reportPriorities;
	}
	public ConsoleOutputStyle getConsoleOutputStyle() {
		return m_consoleOutputStyle;
	}
	/**
	 * Returns the stored list itself, so a caller that adds or removes entries changes this
	 * object's scans directly.
	 */
	@Nonnull
	public List<Scan> getScans() {
		return m_scans;
	}
	
	public String getLicenseLocation() {
		return m_licenseLocation;
	}
	public String getRulesetLocation() {
		return m_rulesetLocation;
	}
	
	/**
	 * This method returns the default folder that contains the license files
	 * required to run the application.
	 * 
	 * @return The default location of the folder that contains the GL license
	 * 					files depending on the OS platform, or null for an unknown platform
	 */
	public String getDefaultLicenseLocation() {
		String result = null;
		// Checks run in order "win", "mac", "nux" as substrings: "Windows 10" gives C:/Talmerel,
		// "Mac OS X" gives /Applications/Talmerel, and "Linux" with user.home /home/a gives
		// /home/a/talmerel. Any other name, such as "SunOS", leaves the result null.
		String OS =  System.getProperty("os.name").toLowerCase();
		if(OS.indexOf("win")>=0){
			result = "C:/Talmerel";
		}
		else if(OS.indexOf("mac")>=0){
			result = "/Applications/Talmerel";
		}
		else if(OS.indexOf("nux")>=0){
			String home = System.getProperty("user.home");
			result = home + "/talmerel";
		}
		return result;
	}
	
	public List<String> getMultiScanRegex() {
		return m_multiScanRegex;
	}
	public void addMultiScanRegex(@Nonnull String regex) throws BadAttributeValueException {
		// The @Nonnull annotation is not enforced at runtime, so a null is turned into a checked
		// BadAttributeValueException here instead of entering the list.
		if(regex == null)  {
			throw new BadAttributeValueException("Internal Error: Attempting to add a null multi-scan regex.");
		}	
		if(m_multiScanRegex == null) {
			m_multiScanRegex = new ArrayList<>();
		}
		m_multiScanRegex.add(regex);
	}

	public void setUserName(String userName) {
		m_userName = userName;
	}
	public void setPassword(String password) {
		m_password = password;
	}
	public void setServer(String server) {
		m_server = server;
	}
	public void setUseLocalRulesets(String useLocalRulesets) {
		m_useLocalRulesets = useLocalRulesets;
	}
	public void setProxyUser(String proxyUser) {
		m_proxyUser = proxyUser;
	}
	public void setProxyPassword(String proxyPassword) {
		m_proxyPassword = proxyPassword;
	}
	public void setProxyHost(String proxyHost) {
		m_proxyHost = proxyHost;
	}
	public void setProxyPort(String proxyPort) {
		m_proxyPort = proxyPort;
	}
	public void setProjectName(String projectName) {
		m_projectName = projectName;
	}

	public void setProjectPath(String projectPath) {
		m_projectPath = projectPath;
	}
	public void setReportPath(String reportPath) {
		m_reportPath = reportPath;
	}
	public void setReportPriorities(String reportPriorities) {
		m_reportPriorities = reportPriorities;
	}
	public void setLicenseLocation(String licenseLocation) {
		m_licenseLocation = licenseLocation;
	}
	public void setRulesetLocation(String rulesetLocation) {
		m_rulesetLocation = rulesetLocation;
	}
	public void setReportType(GlobalyzerAPIReportTypes reportType) {
		m_reportType = reportType;
	}
	public void setConsoleOutputStyle(ConsoleOutputStyle consoleOutputStyle) {
		m_consoleOutputStyle = consoleOutputStyle;
	}

	public String getDataDictionaryLocation() {
		return m_dataDictionaryLocation;
	}
	public void setDataDictionaryLocation(String dataDictionaryLocation) {
		// Null means no dictionary and is accepted, while "" throws an unchecked RuntimeException,
		// so callers must map blank input to null first.
		if(dataDictionaryLocation != null && dataDictionaryLocation.length() == 0) {
			throw new RuntimeException("Error: ProjectDetails.dataDictionaryLocation set to an empty String. Only null or non empty allowed.");
		}
		
		m_dataDictionaryLocation = dataDictionaryLocation;
	}
	public String getFilterWithDictionary(){
		return m_filterWithDictionary;
	}
	public void setFilterWithDictionary(String filterWithDictionary){
		m_filterWithDictionary = filterWithDictionary;
	}

	public ScanSettings getGeneralScanSettings() {
		return m_generalScanSettings;
	}
	public void setGeneralScanSettings(ScanSettings generalScanSettings) {
		m_generalScanSettings = generalScanSettings;
	}

	public void addScan(@Nonnull Scan scan) throws BadAttributeValueException {
		// A null scan is refused with a checked exception, which keeps every element of m_scans
		// non-null for overrideScanItems below.
		if(scan == null) throw new BadAttributeValueException("Internal Error: Can never set ProjectDetails.scan to null");
		m_scans.add(scan);
	}

	/**
	 * This method substitutes the given scan items as overrides for scan actions
	 * to scan those items.
	 * @param scanItems String array of the items to override with the scan action.
	 */
	public void overrideScanItems(@Nonnull String[] scanItems) {
		// Every scan receives the same array instance, in the order scans were added; if no scans
		// were added, the call does nothing.
		for(Scan scan : m_scans) {
			scan.overrideScanItems(scanItems);
		}
	}
	public String getScanTimeout() {
		return m_scanTimeout;
	}
	public void setScanTimeout(String scanTimeout) {
		m_scanTimeout = scanTimeout;
	}
	public String getGeneratePartialResults() {
		return m_generatePartialResults;
	}

	public String getSaveHistory() {
		return m_saveHistory;
	}

	public void setGeneratePartialResults(String generatePartialResults) {
		m_generatePartialResults = generatePartialResults;
	}

	public void setSaveHistory(String saveHistory) {
		m_saveHistory = saveHistory;
	}

}
