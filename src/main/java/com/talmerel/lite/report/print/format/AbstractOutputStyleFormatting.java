/*
 * Chooses a format string for the configured console output style. Subclasses supply one string
 * per style, and getFormatting picks among them, returning null for NONE so callers print nothing.
 * A null style passed to the constructor is replaced by GNU_STD after a warning.
 */
package com.talmerel.lite.report.print.format;

import com.talmerel.lite.report.print.ConsoleOutputStyle;

import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class AbstractOutputStyleFormatting implements OutputStyleFormatting{
	@Nonnull
	private final ConsoleOutputStyle m_consoleOutputStyle;
	
	abstract String gnuOutputStyleFormatting();
	abstract String eclipseDefaultOutputStyleFormatting();
	abstract String visualStudioOutputStyleFormatting();
	
	public AbstractOutputStyleFormatting(@Nonnull ConsoleOutputStyle consoleOutputStyle){
		if(consoleOutputStyle == null){
			String warnStr =
					"Warning: No ConsoleOutputStyle given to Scan Report Formatter."
					+ System.lineSeparator()
					+ " It must have gotten lost somewhere internally in the program."
					+ System.lineSeparator()
					+ " Defaulting to " + ConsoleOutputStyle.GNU_STD.toString() + ".";
			System.err.println(warnStr);
			
			// Pauses half a second after the warning. An interrupt ends the pause early, and the
			// thread's interrupt flag is left cleared.
			try{TimeUnit.MILLISECONDS.sleep(500);}catch(InterruptedException e){}
			m_consoleOutputStyle = ConsoleOutputStyle.GNU_STD;
		}else{
			m_consoleOutputStyle = consoleOutputStyle;
		}
	}
	
	@Override
	public ConsoleOutputStyle getConsoleOutputStyle(){return m_consoleOutputStyle;}
	
	@Override @Nullable 
	public String getFormatting(){
		if(m_consoleOutputStyle == null) {
			return null;
		}
		// Each call invokes the subclass hook again, so any work a hook does is repeated on every
		// call.
		switch(m_consoleOutputStyle){
		case ECLIPSE_DEFAULT:
			return eclipseDefaultOutputStyleFormatting();
		case GNU_STD:
			return gnuOutputStyleFormatting();
		case VISUAL_STUDIO:
			return visualStudioOutputStyleFormatting();
		case NONE:
			return null;
		default:
			throw new RuntimeException("Internal Error: switch not designed to handle console output style: " + m_consoleOutputStyle);
		}
	}
}
