/*
 * Formats one scan issue as a console line for the XSLT stylesheets, which call printXsltInput
 * with string fields and a style name. The name is parsed into a ConsoleOutputStyle, and
 * formatForConsoleOutputStyle then builds the line for that style. A static flag shared by all
 * calls limits the unknown-style message to one report.
 */
package com.talmerel.lite.report.print.format.xslt;

import com.talmerel.lite.exceptions.BadAttributeValueException;
import com.talmerel.lite.project.data.DataTransforms;
import com.talmerel.lite.report.print.ConsoleOutputStyle;

import java.nio.file.Path;
import java.nio.file.Paths;

import javax.annotation.Nullable;

public class XsltInterface {
	/**
	 * Once set, stays true for the rest of the run, so later unrecognized styles return null
	 * without printing.
	 */
	private static boolean errorOccurred = false;
	private XsltInterface() {}
	/**
	 * This function is used by the xslt schemas to apply transformations specific
	 * to the {@link ConsoleOutputStyle console output style} chosen.
	 * @return A string formatted according to the user's desired chosen specified by consoleOutputStyleString.
	 * <br /><br />Null is returned on failure.
	 */
	public static String printXsltInput(String filePathString, String projectPathString, String lineNumber, String priority, String issueType, String issue, String consoleOutputStyleString) {
		
		ConsoleOutputStyle consoleOutputStyle;
		try {
			consoleOutputStyle = DataTransforms.getConsoleOutputStyleFromString(consoleOutputStyleString);
		}catch(BadAttributeValueException e) {
			if(!errorOccurred) {
				System.err.println("Internal Error. Xslt schema given Console Output Style (" + consoleOutputStyleString + "), which is not recognized.");
				System.err.println("Console output aborting.");
			}
			
			errorOccurred = true;
			return null;
		}
		
		// Priority and issue type swap places here to match the parameter order of
		// formatForConsoleOutputStyle.
		return formatForConsoleOutputStyle(consoleOutputStyle, filePathString, projectPathString, lineNumber, issueType, priority, issue);
	}
	@Nullable
	private static String formatForConsoleOutputStyle(ConsoleOutputStyle consoleOutputStyle, String filePathString, String projectPathString, String lineNumber, String issueType, String priority, String issue) {
		
	    String output = null;
	    
		switch(consoleOutputStyle){
		case GNU_STD:{
		    final Path absolutePathOfFile = absolutePathOfFile(filePathString, projectPathString);
			// GNU and Visual Studio lines use the file's path resolved against the project path.
			// With line "12", type "T", priority "1" and issue "x", GNU gives "<path>:12: T, P1:
			// x" and Visual Studio gives "<path>(12): T, P1: x".
			output = String.format("%s:%s: %s, P%s: %s", absolutePathOfFile, lineNumber, issueType, priority, issue);
			break;
		}
		case VISUAL_STUDIO:{
		    final Path absolutePathOfFile = absolutePathOfFile(filePathString, projectPathString);
			output = String.format("%s(%s): %s, P%s: %s", absolutePathOfFile, lineNumber, issueType, priority, issue);
			break;
		}
		case ECLIPSE_DEFAULT:{
		    final String fileName = Paths.get(filePathString).getFileName().toString();
			output = String.format("(%s:%s): %s, P%s: %s", fileName, lineNumber, issueType, priority, issue);
			break;
		}
		// NONE leaves the output null, the same value printXsltInput returns for an unrecognized
		// style.
		case NONE:
			break;
		default:
			throw new RuntimeException("Internal Error: default clause in switch reached unexpectedly.");
        }
		
		return output;
	}
	private static Path absolutePathOfFile(String filePathString, String projectPathString) {
		return DataTransforms.absolutePathOfFileInProject(filePathString, projectPathString);
	}
}
