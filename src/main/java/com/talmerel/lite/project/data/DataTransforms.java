package com.talmerel.lite.project.data;

import com.talmerel.api.GlobalyzerAPIReportTypes;
import com.talmerel.lite.exceptions.BadAttributeValueException;
import com.talmerel.lite.exitcode.ExitCode;
import com.talmerel.lite.report.print.ConsoleOutputStyle;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is responsible for common data tranformations, especially for both
 * getters and setters.
 */
public class DataTransforms {

	/**
	 * default private constructor.
	 */
	private DataTransforms() {
		//this class should never be instantiated.
	}
	
	/**
	 * Static fields initialise in textual order when the class loads; this builder reads no other
	 * static field, so the order of these two lines does not matter.
	 */
	private static final Map<String, GlobalyzerAPIReportTypes> globalyzerAPIReportTypeAssociations = buildGlobalyzerAPIReportTypeAssociationsFromLowercase();
	/**
	 * NONE is only the receiver for a helper that covers every ConsoleOutputStyle value, not a
	 * choice of default.
	 */
	private static final Map<String, ConsoleOutputStyle> consoleOutputStyleInputAssociations = ConsoleOutputStyle.NONE
																															.getInputValueAssociationsForAllEnumValuesAsLowercase();
	
	/**
	 * This method ensures that the given paths are appropriately associated
	 * with the user.dir.
	 * @param path The path to associate with the user.dir.
	 * @return Returns the absolute path derived from the given path
	 * 			associated with the user.dir.
	 */
	public static String makePathAbsolute(String path) {
		// A null path ends the process with NULL_POINTER_EXCEPTION instead of returning, so
		// callers never get a null back.
		if(path == null) {
			System.err.println("Internal Error: null project path present in application.");
			System.exit(ExitCode.NULL_POINTER_EXCEPTION.getExitCode());
		}
		
		Path projectPath = Paths.get(path);
		
		// Absolute input is returned exactly as given, not normalised.
		if(projectPath.isAbsolute()) {
			return path;
		}
		
		String applicationInitializationDirString = System.getProperty("user.dir");
		Path applicationInitializationDir = Paths.get(applicationInitializationDirString);
		
		// Relative paths resolve against the directory the JVM started in, e.g. user.dir "/work"
		// and "a/b" give "/work/a/b". Resolve keeps any ".." segments as written.
		Path fullProjectPath = applicationInitializationDir.resolve(path);
		
		return fullProjectPath.toString();
	}
	
	/**
	 * This method finds the absolute path for a file given its directly relative parent project.
	 * @param filePathString The file path.
	 * @param projectPathString The parent project path in string form.
	 * @return The absolute path for the file.
	 */
	public static Path absolutePathOfFileInProject(String filePathString, String projectPathString) {
		// Precedence: an absolute file path wins, then an absolute project path, then user.dir.
		Path filePath = Paths.get(filePathString);
		Path projectPath = Paths.get(projectPathString);
		
		if(filePath.isAbsolute()) {
			return filePath;
		}
		
		if(projectPath.isAbsolute()) {
			return projectPath.resolve(filePath);
		}
		
		String applicationInitializationDirString = System.getProperty("user.dir");
		Path applicationInitializationDir = Paths.get(applicationInitializationDirString);
		
		// Both relative, e.g. user.dir "/home/u", project "proj", file "src/A.java" give
		// "/home/u/proj/src/A.java".
		return applicationInitializationDir.resolve(projectPath)
																				.resolve(filePath);
	}
	
	/**
	 * This method builds the mapping from report types in string form to GlobalyzerApiReportTypes objects
	 * for use in the class's functions.
	 */
	private static Map<String, GlobalyzerAPIReportTypes> buildGlobalyzerAPIReportTypeAssociationsFromLowercase() {	
		Map<String, GlobalyzerAPIReportTypes> globalyzerAPIReportTypeAssociations = new HashMap<>();
		
		// Keys are the enum constant names in lowercase, used as a fallback when the toString form
		// does not match.
		for(GlobalyzerAPIReportTypes reportType : GlobalyzerAPIReportTypes.values()) {
			String lowercaseReportTypeName = reportType.name().toLowerCase();
			globalyzerAPIReportTypeAssociations.put(lowercaseReportTypeName, reportType);
		}	
		
		// Wrapped read-only because the map is shared through a static field.
		return Collections.unmodifiableMap(globalyzerAPIReportTypeAssociations);
	}
	
	/**
	 * This method maps from the string form of the report type to the enum value for the report type.
	 * @param reportTypeString The string representation of the report type.
	 * @return The enum value for the report type.
	 */
	public static GlobalyzerAPIReportTypes getReportTypeFromString(String reportTypeString) throws BadAttributeValueException {
		// Tries the toString form first, then the constant name in lowercase. Both comparisons are
		// exact, so a mixed-case form other than the toString form does not match.
		for(GlobalyzerAPIReportTypes reportType : GlobalyzerAPIReportTypes.values()) {
			if(reportType.toString().equals(reportTypeString)) return reportType;
		}
		
		GlobalyzerAPIReportTypes reportType = globalyzerAPIReportTypeAssociations.get(reportTypeString);
		
		if(reportType != null) return reportType;
		
		// A null or unmatched string lands here, and the message lists the toString forms of every
		// report type.
		throw new BadAttributeValueException("Error: given report type string '" + reportTypeString + "' does not match a GlobalyzerApiReportType."
		+ System.lineSeparator()
		+ "\tAvailable report types: " + prettyListOfReportTypes());
	}
	
	private static String prettyListOfReportTypes() {
		StringBuilder availableReportTypes = new StringBuilder();
		availableReportTypes.append("[");
		for(GlobalyzerAPIReportTypes reportType : GlobalyzerAPIReportTypes.values()) {
			availableReportTypes.append(reportType.toString() + ", ");
		}
		//remove the last comma and space
		availableReportTypes.delete(availableReportTypes.length()-2, availableReportTypes.length());
		availableReportTypes.append("]");
	
		return availableReportTypes.toString();
	}
	
	/**
	 * This method maps from the string form of the console output style to the enum value for the console output style.
	 * @param consoleOutputStyleString The string representation of the console output style.
	 * @return The enum value for the console output style.
	 */
	public static ConsoleOutputStyle getConsoleOutputStyleFromString(String consoleOutputStyleString) throws BadAttributeValueException {
		// Exact map lookup; this method does not change the case of the input. A null argument
		// also falls through to the exception.
		ConsoleOutputStyle consoleOutputStyle = consoleOutputStyleInputAssociations.get(consoleOutputStyleString);
		
		if(consoleOutputStyle != null) return consoleOutputStyle;
		
		throw new BadAttributeValueException("Error: given report style string '" + consoleOutputStyleString + "' does not match a report style."
		+ System.lineSeparator()
		+ "\tValid inputs: " + prettyListOfConsoleOutputStyleAssociatedInputs());
	}
	
	private static String prettyListOfConsoleOutputStyleAssociatedInputs() {
		StringBuilder availableConsoleOutputStyles = new StringBuilder();
		availableConsoleOutputStyles.append("[");
		for(ConsoleOutputStyle consoleOutputStyle : ConsoleOutputStyle.values()) {
			// Lists every accepted input for every style, so one style can show up more than once.
			for(String input : consoleOutputStyle.getAssociatedInputs()) {
				availableConsoleOutputStyles.append(input + ", ");
			}
		}
		
		//remove the last comma and space
		availableConsoleOutputStyles.delete(availableConsoleOutputStyles.length()-2, availableConsoleOutputStyles.length());
		availableConsoleOutputStyles.append("]");
	
		return availableConsoleOutputStyles.toString();
	}
}
