/*
 * Names the console formats a user may pick, each with lowercase aliases, and resolves any alias
 * to its constant through one lookup table built once at class load. The constructor lowercases
 * and freezes each constant's aliases. The static block then copies every constant's aliases into
 * the table, which works because enum constants exist before static blocks run.
 */
package com.talmerel.lite.report.print;

import com.talmerel.lite.cli.MappableFromUserGivenString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum ConsoleOutputStyle implements MappableFromUserGivenString {
	GNU_STD("gnu", "gnu_std", "gnu-std"),
	
	VISUAL_STUDIO("vs", "visual_studio", "visual-studio"),
	
	ECLIPSE_DEFAULT("ecd", "eclipse-default", "eclipse_default"),
	
	NONE("none");
	
	private static final Map<String, ConsoleOutputStyle> inputMatchesFromLowercase;
	static{
		inputMatchesFromLowercase = inputMatchesFromLowercase();
	}
	/**
	 * Keys are the already-lowercased aliases, so input must be lowercased before lookup. An alias
	 * repeated across constants would map to the later constant.
	 */
	private static Map<String, ConsoleOutputStyle> inputMatchesFromLowercase() {
		Map<String, ConsoleOutputStyle> map = new HashMap<String, ConsoleOutputStyle>();
		
		for(ConsoleOutputStyle consoleOutputStyle : values()) {
			for(String valid : consoleOutputStyle.getAssociatedInputs()) {
				map.put(valid, consoleOutputStyle);
			}
		}
		
		return Collections.unmodifiableMap(map);
	}
	
	ConsoleOutputStyle(String... optEquivalents){
		List<String> optEquivalentsList = new ArrayList<String>();
		for(String optEquivalent : optEquivalents){
			optEquivalentsList.add(optEquivalent.toLowerCase());
		}
		m_optEquivalentsAsLowercase = Collections.unmodifiableList(optEquivalentsList);
	}
	private final List<String> m_optEquivalentsAsLowercase;
	
	@Override
	public List<String> getAssociatedInputs(){ return m_optEquivalentsAsLowercase; }
	@Override
	public Map<String, ConsoleOutputStyle> getInputValueAssociationsForAllEnumValuesAsLowercase() {
		return inputMatchesFromLowercase;
	}
	
	private static String toPrettyString(ConsoleOutputStyle consoleOutputStyle) {
		return Arrays.toString(consoleOutputStyle.getAssociatedInputs().toArray()).concat(System.lineSeparator());
	}
	/**
	 * Yields one bracketed line per constant in declaration order, for example "[gnu, gnu_std,
	 * gnu-std]" first and "[none]" last.
	 */
	public static String prettyPrintAllConsoleOutputStyles() {
		StringBuffer sb = new StringBuffer();
		for(ConsoleOutputStyle consoleOutputStyle : values()) {
			sb.append(toPrettyString(consoleOutputStyle));
		}
		return sb.toString();
	}
}
