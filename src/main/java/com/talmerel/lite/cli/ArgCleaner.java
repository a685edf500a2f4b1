package com.talmerel.lite.cli;

import com.talmerel.lite.exitcode.ExitCode;

/**
 * Cleans the programs input of potential problems. 
 *
 */
public class ArgCleaner extends ArgProcessor
{
    

    public ArgCleaner(String[] args) {
        super(args);
    }


    /**
     * Remove all null arguments from m_args
     */
    public ArgCleaner removeNull() {
        // A null array is left as is. Otherwise there are two passes: count the non-null entries,
        // then copy them in order. For example, {"-f", null, "a.xml"} becomes {"-f", "a.xml"}.
        if(m_args == null){
            return this;
        }
        
        int i = 0;
        for(String arg : m_args){
            if(arg != null){
                ++i;
            }
        }

        String[] newArgs = new String[i];

        i = 0;
        for(String arg : m_args){
            if(arg != null){
                newArgs[i++] = arg;
            }
        }
        
        m_args = newArgs;
        
        return this;
    }
    
    
    /**
     * Finds the index of an orphaned project definition file input, i.e. input that is not preceded by
     * an option token beginning with '-'. This allows users to execute commands such as
     * java -jar GlobalyzerLite myprojectdefinitionfile.xml
     * Returns -1 if no such input is found.
     */
    private int parseForOrphanProjectDefinitionFileInputLocation() {
        if(m_args == null){
            return s_NOT_FOUND;
        }
        
        boolean argExpected = false;
        String currentArg = null;
        
        for(int i = 0; i < m_args.length; ++i){
            currentArg = m_args[i];
            
            // Null elements end the process here, so removeNull is expected to have run first.
            if(currentArg == null){
                System.err.println("Interal error: One of the given arguments was null.");
                System.exit(ExitCode.IMPROPER_INPUT.getExitCode());
            }
            
            // Any number of leading dashes is stripped, so "f", "-f" and "--f" all name the same
            // option.
            String currentArgNoFrontDashes = currentArg.replaceFirst("^-+", "");
            
            if(m_nameToOption.get(currentArgNoFrontDashes) == LiteCliOption.PROJECT_DEFINITION_LOCATION
               && i+1 < m_args.length)
            {
                return i+1;
            }
            
            // Outside an option's value slot, the first token without a leading dash is the
            // orphan. For example, {"-rp", "out", "defs.xml"} yields 2, because "out" is taken as
            // the value of -rp.
            if(!argExpected){
                if(!(currentArg.startsWith("-"))){
                    return i;
                }

                if(m_knownOptsWithExpectedSubsequentArg.contains(currentArg.replaceFirst("^-+", ""))){
                    argExpected = true;
                }
            } else{
                argExpected = false;
            }
        }
        
        return s_NOT_FOUND;
    }

    
    /**
     * Inserts the correct argument token that prepends orphaned project definition file input, which in turn allows
     * the input to be parsed correctly.
     */
    private void prependOrphanedProjectDefinitionFileInputWithProperOptToken() {
        if(m_args == null){
            return;
        }
        
        int orphanProjectDefinitionFileInputLocation = parseForOrphanProjectDefinitionFileInputLocation();
        if(orphanProjectDefinitionFileInputLocation == s_NOT_FOUND){
            return;
        }

        // The new array is one slot larger to hold "-f". The loop copies tokens in order and
        // writes "-f" just before the orphan, so {"-rp", "out", "defs.xml"} becomes {"-rp",
        // "out", "-f", "defs.xml"}.
        String newArgs[] = new String[m_args.length+1];

        int i = 0;
        int j = 0;

        while(i < newArgs.length && j < m_args.length){
            if(i == orphanProjectDefinitionFileInputLocation){
                newArgs[i++] = "-" + LiteCliOption.PROJECT_DEFINITION_LOCATION.getShortOptionName();
            }
            
            newArgs[i++] = m_args[j++];
        }

        m_args = newArgs;
    }
    
    
    private boolean optionPresent(LiteCliOption option){
        // Expects each element of m_args to be non-null, as removeNull leaves them.
        if(m_args == null){
            return false;
        }
        
        for(String arg : m_args){
            String argNoDashes = arg.replaceFirst("^-+", "");
            
            if(m_nameToOption.get(argNoDashes) == option){
                return true;
            }
        }
        
        return false;
    }
    
    
    /**
     * Alters the input so that older, natural forms of command line input still work. This includes
     * adding the project definition option token before an orphaned project definition input if the
     * option is not present.
     */
    public ArgCleaner makeBackwardsCompatible() {
        // Insertion happens only when no token names the -f option, whatever its number of dashes.
        if(!optionPresent(LiteCliOption.PROJECT_DEFINITION_LOCATION)){
            prependOrphanedProjectDefinitionFileInputWithProperOptToken();
        }
        
        return this;
    }


    public String[] getArgs() {
        // Always returns a copy, and an empty array in place of null.
        if(m_args == null){
            return new String[0];
        }
        
        return m_args.clone();
    }


    public void setArgs(String[] newArgs) {
        if(newArgs == null){
            m_args = null;
        } else {
            m_args = newArgs.clone();
        }
    }
}
