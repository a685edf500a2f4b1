package com.talmerel.lite.cli;

/**
 * The CliContainer class allows all input from the user to be neatly stored,
 * with most of the cleansing of the input done in two steps
 * 
 *     1) Checking if any input passed into Globalyzer Lite was invalid,
 *        or needed correcting.
 *     2) Parsing out all of the user given input for further use.
 */
public class CliHandlerFacade
{
    
    public CliContainer processArgs(String[] args){
        // Nulls must be removed first, because optionPresent and the orphan scan dereference every
        // token. Validation runs before parsing so that bad input exits before any option is read.
        args = new ArgCleaner(args).removeNull().makeBackwardsCompatible().getArgs();
        new ArgValidator(args).validate();
        
        return new CliContainer(args);
    }
}
