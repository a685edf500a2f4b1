/*
 * Holds a cloned copy of the command-line tokens plus lookup tables built from every
 * LiteCliOption, for subclasses that walk the tokens; the tables are filled before the array is
 * stored, so they are ready before any subclass code runs.
 */
package com.talmerel.lite.cli;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class ArgProcessor
{

    protected final Set<String> m_knownOpts = new HashSet<String>();
    protected final Set<String> m_knownOptsWithExpectedSubsequentArg = new HashSet<String>();

    /**
     * Short and long names both map to one option, so "rp" and "report-path" both give
     * REPORT_PATH.
     */
    protected final Map<String, LiteCliOption> m_nameToOption = new HashMap<String, LiteCliOption>();
    
    protected String[] m_args;
    
    protected final static int s_NOT_FOUND = -1;

    public ArgProcessor(String[] args) {
        populateKnownOpts();
        
        if(args != null){
            m_args = args.clone();
        } else{
            m_args = null;
        }
    }
    
    
     /**
      * Fills m_knownOpts, m_knownOptsWithExpectedSubsequentArg and m_nameToOption with all of the takeable
      * options to Globalyzer Lite. The option names are stored without leading dashes.
      */
    private void populateKnownOpts() {
        for(LiteCliOption option : LiteCliOption.values()){
            m_knownOpts.add(option.getShortOptionName());
            m_knownOpts.add(option.getLongOptionName());

            m_nameToOption.put(option.getShortOptionName(), option);
            // A null long name is stored as a null key, which HashSet and HashMap both accept.
            m_nameToOption.put(option.getLongOptionName(), option);
            
            // Only options built with a type class report hasArg, so only their names mark the
            // following token as a value.
            if(option.hasArg()){
                m_knownOptsWithExpectedSubsequentArg.add(option.getShortOptionName());
                m_knownOptsWithExpectedSubsequentArg.add(option.getLongOptionName());
            }
        }
    }
    
}
