package com.talmerel.lite.report.print.format;

import com.talmerel.lite.report.print.ConsoleOutputStyle;

import javax.annotation.Nullable;

/**
 * Formatting for one report kind, selected by a ConsoleOutputStyle.
 */
public interface OutputStyleFormatting {
	/**
	 * Returns a string in the format consumable by 
	 * <br> {@link String#format(String, Object...)}.
	 * <br>Null means to do nothing.
	 */
	@Nullable
	public abstract String getFormatting();
	public abstract ConsoleOutputStyle getConsoleOutputStyle();
}
