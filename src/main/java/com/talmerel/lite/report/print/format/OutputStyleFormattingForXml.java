/*
 * Supplies XSLT stylesheet text as the formatting for each console output style. It loads
 * gnu_std.xslt, eclipse_default.xslt or visual_studio.xslt from the xslt resource folder beside
 * this class. Every call reads the resource afresh, and no text is cached.
 */
package com.talmerel.lite.report.print.format;

import com.talmerel.api.GlobalyzerAPIReportTypes;
import com.talmerel.lite.report.print.ConsoleOutputStyle;

import java.io.IOException;
import java.io.InputStream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.sonar.runner.commonsio.IOUtils;

public class OutputStyleFormattingForXml extends AbstractOutputStyleFormatting{
	public OutputStyleFormattingForXml(@Nonnull ConsoleOutputStyle consoleOutputStyle) {
		super(consoleOutputStyle);
	}

	@Nullable
	private String getXsltTransform(String transformName){
		String subpackage = "xslt";
		// A relative name resolves against this class's package, so the file lives under
		// com/talmerel/lite/report/print/format/xslt/.
		String xsltPath = subpackage + "/" + transformName;
		
		InputStream xsltInput = this.getClass().getResourceAsStream(xsltPath);
		if(xsltInput == null){
			System.err.println("Internal Error: Failed to retrieve schema used to transform the " + GlobalyzerAPIReportTypes.ScanDetailedXML.toString() + " report into console output.");
			System.err.println("Attempting to get: " + xsltPath);
			return null;
		}
		
		String xsltTransform = null;
		try{
			xsltTransform = IOUtils.toString(xsltInput);
		} catch (IOException ex) {
			System.err.println("Error generating console output from " + GlobalyzerAPIReportTypes.ScanDetailedXML.toString() + ".");
			System.err.println(ex.getMessage());
		} finally {
			  // The stream is closed whether or not reading succeeded, and a failure to close is
			  // only reported.
			  try {
				    if (xsltInput != null)
				    	xsltInput.close();
				  } catch (IOException ex){
					  System.err.println(ex.getMessage());
				  }
		}
		
		return xsltTransform;
	}
	
	@Override
	String gnuOutputStyleFormatting() {
		return getXsltTransform("gnu_std.xslt");
	}
	
	@Override
	String eclipseDefaultOutputStyleFormatting() {
		return getXsltTransform("eclipse_default.xslt");
	}
	
	@Override
	String visualStudioOutputStyleFormatting() {
		return getXsltTransform("visual_studio.xslt");
	}
}
