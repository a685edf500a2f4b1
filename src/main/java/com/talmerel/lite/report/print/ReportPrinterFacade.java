/*
 * Routes a finished scan report to a console printer chosen by report type, passing along the
 * console output style. printReportToConsole prints a header, rejects missing inputs through
 * testForNullAndWarn, then builds a fresh XML or CSV printer and returns that printer's result.
 * printableReportTypes and canPrint state which types that switch handles.
 */
package com.talmerel.lite.report.print;

import com.talmerel.api.GlobalyzerAPIReportTypes;
import com.talmerel.lite.report.print.printers.ReportPrinterCsv;
import com.talmerel.lite.report.print.printers.ReportPrinterXml;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReportPrinterFacade{
	private ReportPrinterFacade(){}
	
	/**
	 * Builds a new mutable list on every call, so changes to one caller's list do not affect
	 * canPrint.
	 */
	public static List<GlobalyzerAPIReportTypes> printableReportTypes(){
		final List<GlobalyzerAPIReportTypes> printableReportTypes = new ArrayList<GlobalyzerAPIReportTypes>();
		
		printableReportTypes.add(GlobalyzerAPIReportTypes.ScanDetailedXML);
		printableReportTypes.add(GlobalyzerAPIReportTypes.ScanDetailedCSV);
		
		return printableReportTypes;
	}
	
	public static boolean canPrint(GlobalyzerAPIReportTypes reportType){
		return printableReportTypes().contains(reportType);
	}
	
	/**
	 * Returns true when any argument is null, after writing one reason line per missing argument
	 * to stderr. All four are checked, so every missing value is reported at once.
	 */
	private static boolean testForNullAndWarn(GlobalyzerAPIReportTypes reportType, ConsoleOutputStyle consoleOutputStyle, Path reportLocation, String projectPath) {
		if((reportType == null)
		|| (consoleOutputStyle == null)
		|| (reportLocation == null)
		|| (projectPath == null)) {
			System.err.println("Warning: attempt to print scan report to console failed... Reason:");
			
			if(reportType == null) {
				System.err.println("\tThe GlobalyzerApiReportType for this scan was lost somewhere.");
			}
			if(consoleOutputStyle == null) {
				System.err.println("\tThe " + ConsoleOutputStyle.class.getName() + " was lost somewhere.");
			}
			if(reportLocation == null) {
				System.err.println("\tThe scan report does not exist.");
			}
			if(projectPath == null) {
				System.err.println("\tThe project path does not exist.");
			}
			
			return true;
		}
		return false;
	}
	
	public static boolean printReportToConsole(GlobalyzerAPIReportTypes reportType, ConsoleOutputStyle consoleOutputStyle, String reportName, Path reportLocation, String projectPath) throws UnsupportedOperationException{
		if(reportName == null) {
			reportName = "Unknown report";
		}
		
		// The header prints before validation, so a failed call still shows the report name, with
		// "null" as the type when it is missing.
		System.out.println(reportName + " (" + reportType + ") results:");
		
		// This check must come before the switch, since switching on a null report type throws a
		// NullPointerException.
		if(testForNullAndWarn(reportType, consoleOutputStyle, reportLocation, projectPath)) {
			return false;
		}
		
		switch(reportType){
		case ScanDetailedXML:
			final ReportPrinterXml reportPrinterXml = new ReportPrinterXml(consoleOutputStyle);
			return reportPrinterXml.printReport(reportLocation);
		case ScanDetailedCSV:
			final ReportPrinterCsv reportPrinterCsv = new ReportPrinterCsv(consoleOutputStyle, projectPath);
			return reportPrinterCsv.printReport(reportLocation);
			
		// Known types with no printer throw instead of returning false, and the message names the
		// types that can be printed.
		case ScanDetailedExcel:
		case AggregateDetailedExcel:
		case AggregateSummaryExcel:
		case ScanSummaryHtml:
		case ScanSummaryText:
			throw new UnsupportedOperationException("Error: Cannot print the report type " + reportType + "."
					+ " Please use one of: " + Arrays.toString(printableReportTypes().toArray()));
		default:
			throw new RuntimeException("Error: Switch does not recognize report type: " + reportType);
		}
	}
}
