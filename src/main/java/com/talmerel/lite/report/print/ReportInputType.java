/*
 * Ties each report input kind to an extension string, which getFileExtension returns unchanged.
 */
package com.talmerel.lite.report.print;

public enum ReportInputType {
	XML("xslt"),
	CSV("csv"),
	EXCEL("xlsx"),
	HTML("html");
	
	private final String m_fileExtension;
	
	ReportInputType(String fileExtension){
		m_fileExtension = fileExtension;
	}
	public String getFileExtension(){
		return m_fileExtension;
	}
}
