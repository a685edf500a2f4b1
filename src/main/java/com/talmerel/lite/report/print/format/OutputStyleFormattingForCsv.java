package com.talmerel.lite.report.print.format;

import com.talmerel.lite.report.print.ConsoleOutputStyle;

import javax.annotation.Nonnull;

public class OutputStyleFormattingForCsv extends AbstractOutputStyleFormatting{
	/**
	 * Formatting arguments to:  String.format(String, Object...)
	 * <br>All of these arguments will be given as Strings with the following ordering:
	 * <br> {priority, file, lineNumber, issueType, issue}
	 */
	public OutputStyleFormattingForCsv(@Nonnull ConsoleOutputStyle consoleOutputStyle) {
		super(consoleOutputStyle);
	}
	
	@Override
	String gnuOutputStyleFormatting(){
		// For {"2", "src/A.java", "14", "Concat", "msg"} this gives "src/A.java:14: Concat, P2:
		// msg".
		return "%2$s:%3$s: %4$s, P%1$s: %5$s";
	}
	
	@Override
	String eclipseDefaultOutputStyleFormatting(){
		return "(%2$s:%3$s): %4$s, P%1$s: %5$s";
	}
	
	@Override
	String visualStudioOutputStyleFormatting(){
		return "%2$s(%3$s): %4$s, P%1$s: %5$s";
	}
}
