/*
 * Walks the command-line tokens once, tracking whether the next token is the value of an option,
 * and gathers each problem found as a BadAttributeValueException. validate runs that walk, prints
 * every collected message to standard error and exits with IMPROPER_INPUT if there was any, so
 * warnings end the run just as errors do. One case exits at once mid-walk: a known option token
 * sitting in a value slot. An inner DuplicationChecker, created fresh for each walk, flags a
 * value-taking option given twice.
 */
package com.talmerel.lite.cli;

import com.talmerel.lite.exceptions.BadAttributeValueException;
import com.talmerel.lite.exitcode.ExitCode;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * Parses the programs input. If nothing is wrong, program execution continues. If anything looks off, show the appropriate
 * messages, then quit. 
 *
 */
public class ArgValidator extends ArgProcessor {

    public ArgValidator(String[] args) {
        super(args);
    }
    
    
    /**
     * Strips every leading dash, so "--scan-items" and "-si" become the bare names stored in the
     * lookup tables; null passes through unchanged.
     */
    private String removeFrontDashes(String arg){
        if(arg == null){
            return arg;
        }
        
        return arg.replaceFirst("^-+", "");
    }
    
    
    /**
     * Checks to see if a given option was specified as command line input more than once. 
     */
    private class DuplicationChecker {
        /**
         * Keyed by option rather than by the typed string, so "-rp" followed later by
         * "--report-path" counts as the same option given twice.
         */
        final Set<LiteCliOption> m_optionsFound = new HashSet<LiteCliOption>();


        /**
         * Insures the option was not specified more than once. 
         * If it was, return an exception explaining the problem, otherwise return null;
         */
        @Nullable private BadAttributeValueException insureOptionNotDuplicated(String optionString) {
            if(optionString == null){
                return null;
            }
            
            // Tokens that name no known option yield null here and are never recorded.
            LiteCliOption actualOption = m_nameToOption.get(removeFrontDashes(optionString));
            
            if(actualOption == null){
                return null;
            }
            
            if(m_optionsFound.contains(actualOption)){
                return new BadAttributeValueException("Error: the option '" + optionString + "' is given twice. "
                                             + System.lineSeparator()
                                             + "Option description: " + actualOption.getDescription());
            }

            // Recorded only on first sight; a later call with the same option returns the error
            // and leaves the set unchanged.
            m_optionsFound.add(actualOption);
            return null;
        }
    }
    
    
    private void errorAndExitIfOneOptionContainsAnother(String currentArg, String argExpectingContent) {
        // Only a token that starts with a dash and names a known option counts, so a value like
        // "-5" for -st passes, while {"-rp", "-f"} exits here before any collected problems are
        // printed.
        if(currentArg.startsWith("-") && m_knownOpts.contains(removeFrontDashes(currentArg))){
            String errMsg = "Error: option '" + currentArg + "' given as input to option '" + argExpectingContent + "'. "
                    + "You are probably missing the correct input for " + argExpectingContent + ".";

            System.err.println(errMsg);
            System.exit(ExitCode.IMPROPER_INPUT.getExitCode());
        }
    }
    
    
    private void addExceptionIfGenerated(List<BadAttributeValueException> problems,
                                         BadAttributeValueException exception)
    {
        if(exception != null){
            problems.add(exception);
        }
    }
    
    
    private List<BadAttributeValueException> lookThroughArgsForProblems() {
        List<BadAttributeValueException> problems = new LinkedList<BadAttributeValueException>();
        
        if(m_args == null){
            problems.add(new BadAttributeValueException("Error: The program's argument list is null."));
            return problems;
        }
        
        DuplicationChecker duplicationChecker = new DuplicationChecker();
        boolean argExpected = false;
        String currentArg = null;
        String previousArg = null;
        String argExpectingContent = "";
        
        for(int i = 0; i < m_args.length; ++i){
            currentArg = m_args[i];
            
            // A null token is reported and skipped, so it neither changes argExpected nor becomes
            // previousArg.
            if(currentArg == null){
                problems.add(new BadAttributeValueException("Error: null argument present in argument list."));
                continue;
            }
            
            // A blank token is reported but still processed below; outside a value slot it also
            // lacks a leading dash, so " " as the first token yields both the blank error and a
            // freefloating warning.
            if(currentArg.trim().isEmpty()){
                String errMsg = previousArg == null
                        ? "Blank initial argument."
                        : "Blank argument given after " + previousArg + ".";
                problems.add(new BadAttributeValueException("Error: " + errMsg));
            }
            
            if(!argExpected){
                // Unknown dash tokens pass silently and open no value slot, so {"-xx", "val"}
                // reports "val" as freefloating and names '-xx' as unrecognized.
                if(!(currentArg.startsWith("-"))){
                    String warningMessage = null;
                    
                    if(previousArg == null){
                        warningMessage = "Warning: unexpected freefloating input '" + currentArg + "' at beginning of arguments.";
                    } else {
                        warningMessage = "Warning: unexpected freefloating input '" + currentArg + "'." + System.lineSeparator()
                                         + "Option: '" + previousArg +
                                         "' was not recognized. Please check for typos and insure it is a valid option.";
                    }
                    
                    problems.add(new BadAttributeValueException(warningMessage));
                }

                
                // Duplicates are checked only here, so only options that take a value are checked;
                // a flag such as -h given twice is not reported.
                if(m_knownOptsWithExpectedSubsequentArg.contains(removeFrontDashes(currentArg))){
                    argExpected = true;
                    argExpectingContent = currentArg;
                    addExceptionIfGenerated(problems, duplicationChecker.insureOptionNotDuplicated(currentArg));
                }
            } else{
                // The token in the value slot is consumed as the option's value whatever it is,
                // unless it is itself a known option.
                errorAndExitIfOneOptionContainsAnother(currentArg, argExpectingContent);
                
                argExpected = false;
                argExpectingContent = "";
            }
            
            previousArg = currentArg;
        }
        
        return problems;
    }
    
    
    public void validate() {
        List<BadAttributeValueException> problems = lookThroughArgsForProblems();
        
        for(BadAttributeValueException problem : problems){
            // Messages are printed in the order found and before the exit, so the user sees every
            // problem at once.
            System.err.println(problem.getMessage());
        }
        
        if(!problems.isEmpty()){
            System.exit(ExitCode.IMPROPER_INPUT.getExitCode());
        }
    }

}
