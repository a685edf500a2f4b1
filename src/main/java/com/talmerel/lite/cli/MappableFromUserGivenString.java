package com.talmerel.lite.cli;

import com.talmerel.lite.report.print.ConsoleOutputStyle;

import java.util.List;
import java.util.Map;

/**
 * An enumeration of values that is best given as input as a string such as
 * --fileOutput. If possible, allow the user to give the option as 'fileOutput',
 * 'fileoutput', or 'FILEOUTPUT'.
 *
 */
public interface MappableFromUserGivenString {
	/**
	 * Get all list of inputs that could possibly give rise to a valid enum value.
	 * For example, we want 'True' to map to the Boolean value 'true' even though
	 * the Boolean representation of 'true' it is more aptly '"true"'
	 * 
	 * The string literal of the input should be all lowercase.
	 */
	public List<String> getAssociatedInputs();
	
	/**
	 * Gets all possible enum values with the associated string literal inputs mapped
	 * to the enum value. For example, let us assume we have some enum called STOOGES
	 * with possible values named after Larry, Moe, and Curly. One might assume that 
	 * "larry" would map to Stooges.LARRY, "moe" would map to Stooges.MOE, and "curly" would map
	 * to Stooges.CURLY. Alternatively, what if we have an enum value NO_CONSOLE_OUTPUT
	 * where several different inputs are acceptable?
	 * 
	 * That is where this method comes in handy. It allows one to map many String literals to
	 * one enum value.
	 */
	public Map<String,ConsoleOutputStyle> getInputValueAssociationsForAllEnumValuesAsLowercase();	
}
