package com.talmerel.lite.project.data.scan;

import com.talmerel.api.GlobalyzerAPIException;
import com.talmerel.api.GlobalyzerAPIScanDetails;
import com.talmerel.lite.exceptions.BadInputException;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Static helpers only; the private constructor prevents instances.
 */
public class ScanSettingsCombiner {

    private ScanSettingsCombiner() {};
    
    /**
     * Generates a GlobalyzerAPIScanDetails according to the given Scan's scan settings and default scan settings,
     * merging the default scan settings and overrides
     * 
     * @param scan the scan whose settings are used
     * @return the GlobalyzerAPIScanDetails to generate a scan according to this Scan with
     * @throws BadInputException if scan is null
     * @throws GlobalyzerAPIException if setting a value on the GlobalyzerAPIScanDetails fails
     */
    public static GlobalyzerAPIScanDetails generateGlobalyzerAPIScanDetails(Scan scan) throws GlobalyzerAPIException {
        // BadInputException is not declared in the throws clause, so it is unchecked and reaches
        // callers unannounced.
        if (scan == null)
            throw new BadInputException("Internal Error: null scan given to generateGlobalyzerAPIScanDetails.");

        // Merging first lets the conversion see overrides already laid over the defaults.
        ScanSettings scanSettings = ScanSettingsCombiner.getMergedScanSettings(scan);
        return generateGlobalyzerAPIScanDetails(scanSettings);
    }
    
    /**
     * True if the string matches "true", ignoring case.
     * If the input is null, or in any other case, false is returned
     */
    private static boolean setToTrueByUser(String input) {
        // "TRUE" and "True" count, but " true" with spaces, "yes" or "1" do not.
        if (input == null)
            return false;
        else
            return "true".equalsIgnoreCase(input);
    }
    
    //machine learning is off unless it was set.
    private static void setUseMachineLearning(@Nonnull GlobalyzerAPIScanDetails scanDetails,
                                              @Nonnull ScanSettings scanSettings)
        throws GlobalyzerAPIException {

        String useMachineLearning = scanSettings.getUseMachineLearning();
        String defaultSetting     = "false";
        
        useMachineLearning = useMachineLearning == null ? defaultSetting : useMachineLearning;
        // Unlike the checks, this is always set. new Boolean(String) gives true only for "true" in
        // any case, so any other text turns machine learning off instead of failing.
        scanDetails.setUseMachineLearning(new Boolean(useMachineLearning));
    }
    
    //the logic of when to set checks to true is convoluted enough to warrant its own function.
    private static void setChecks(@Nonnull GlobalyzerAPIScanDetails scanDetails,
                                  @Nonnull ScanSettings scanSettings)
        throws GlobalyzerAPIException {

        String checkEmbeddedStrings         = scanSettings.getCheckEmbeddedStrings();
        String checkGeneralPatterns         = scanSettings.getCheckGeneralPatterns();
        String checkLocaleSensitiveMethods  = scanSettings.getCheckLocaleSensitiveMethods();
        String checkStaticFileReferences    = scanSettings.getCheckStaticFileReferences();
        
        // With no check set at all, nothing is set on scanDetails, and it keeps its own defaults
        // for all four.
        if (checkEmbeddedStrings == null && checkGeneralPatterns == null &&
            checkLocaleSensitiveMethods == null && checkStaticFileReferences == null) {
            return;
        }

        String defaultSetting = "true";
        // An explicit true on any check means the caller chose which checks to run, so unset
        // checks are turned off. For example, only embedded strings "true" gives the other three
        // false. Only general patterns "false" gives general patterns false and the other three
        // true.
        if (setToTrueByUser(checkEmbeddedStrings) || setToTrueByUser(checkGeneralPatterns) ||
            setToTrueByUser(checkLocaleSensitiveMethods) || setToTrueByUser(checkStaticFileReferences))
            defaultSetting = "false";
        
        checkEmbeddedStrings         = checkEmbeddedStrings == null ? defaultSetting : checkEmbeddedStrings;
        checkGeneralPatterns         = checkGeneralPatterns == null ? defaultSetting : checkGeneralPatterns;
        checkLocaleSensitiveMethods  = checkLocaleSensitiveMethods == null ? defaultSetting : checkLocaleSensitiveMethods;
        checkStaticFileReferences    = checkStaticFileReferences == null ? defaultSetting : checkStaticFileReferences;
        
        // Values that are not "true" in any case parse to false here. Such a value also did not
        // count as true when the default was chosen above.
        scanDetails.setCheckEmbeddedStrings(new Boolean(checkEmbeddedStrings));
        scanDetails.setCheckGeneralPatterns(new Boolean(checkGeneralPatterns));
        scanDetails.setCheckLocaleSensitiveMethods(new Boolean(checkLocaleSensitiveMethods));
        scanDetails.setCheckStaticFileReferences(new Boolean(checkStaticFileReferences));
    }

    /**
     * Converts the given ScanSettings to a GlobalyzerAPIScanDetails. If none of the
     * checks is set, no check is set on the result. Otherwise, if any check is set
     * to true, the checks that were not set become false; if none is set to true,
     * the checks that were not set become true.
     * 
     * @param scanSettings cannot be null
     * @return the GlobalyzerAPIScanDetails built from the given settings
     * @throws GlobalyzerAPIException if setting a value on the GlobalyzerAPIScanDetails fails
     */
    public static GlobalyzerAPIScanDetails generateGlobalyzerAPIScanDetails(
        ScanSettings scanSettings) throws GlobalyzerAPIException {

        if (scanSettings == null)
            throw new BadInputException("Internal Error: ScanSettings passed to ScanSettingsCombiner is null.");

        GlobalyzerAPIScanDetails scanDetails = new GlobalyzerAPIScanDetails();
        if (scanSettings != null) {
            scanDetails.setTodoComment(scanSettings.getTodoComment());
            scanDetails.setIgnoreNextLineComment(scanSettings.getIgnoreNextLineComment());
            scanDetails.setStartIgnoreComment(scanSettings.getStartIgnoreComment());
            scanDetails.setEndIgnoreComment(scanSettings.getEndIgnoreComment());

            // Scan items are passed as a fresh array, so later changes to scanSettings do not
            // reach scanDetails.
            scanDetails.setScanItems(scanSettings.getScanItemsAsArray());
            scanDetails.setEncoding(scanSettings.getEncoding());
            
            // this is a little convoluted since each param can change another. Functions for setting them separately for readability
            setChecks(scanDetails, scanSettings);
            setUseMachineLearning(scanDetails, scanSettings);
        }
        
        return scanDetails;
    }

    /**
     * This is the function that merges the default scan settings and overrides: the default
     * fields are taken first and then overridden. All ScanSettings merges should be via this function
     * 
     * @param scan
     * @return a new ScanSettings holding the scan's default ScanSettings, overridden by any non-null values in the scan-specific
     * ScanSettings
     * @throws BadInputException if the input scan is null
     */
    @Nonnull
    public static ScanSettings getMergedScanSettings(@Nonnull Scan scan) {
        if (scan == null)
            throw new BadInputException("Internal Error: Not allowed to pass in a null scan to getMergedScanSettings");
        
        // Either may be null. Without defaults, merged starts with null fields and an empty scan
        // item list.
        ScanSettings defaultSettings    = scan.getDefaultScanSettings();
        ScanSettings scanSpecificSettings = scan.getScanSpecificSettings();
        ScanSettings merged = new ScanSettings();
        
        //Start with the default settings
        if (defaultSettings != null) {
            merged.setTodoComment(defaultSettings.getTodoComment());
            merged.setIgnoreNextLineComment(defaultSettings.getIgnoreNextLineComment());
            merged.setStartIgnoreComment(defaultSettings.getStartIgnoreComment());
            merged.setEndIgnoreComment(defaultSettings.getEndIgnoreComment());

            // getScanItemsAsList returns a copy, so merged never shares the default object's list.
            merged.setScanItems(defaultSettings.getScanItemsAsList());

            merged.setCheckEmbeddedStrings(defaultSettings.getCheckEmbeddedStrings());
            merged.setCheckGeneralPatterns(defaultSettings.getCheckGeneralPatterns());
            merged.setCheckLocaleSensitiveMethods(defaultSettings.getCheckLocaleSensitiveMethods());
            merged.setCheckStaticFileReferences(defaultSettings.getCheckStaticFileReferences());

            merged.setEncoding(defaultSettings.getEncoding());
            merged.setUseMachineLearning(defaultSettings.getUseMachineLearning());
        }
        
        //then add in scan-specific overrides. The only override that differs is the scan items, which must be non-empty.
        if (scanSpecificSettings != null) {
            //Add in anything from the scan-specific settings that has a value.
            String todoComment          = scanSpecificSettings.getTodoComment();
            // Only null counts as unset. An empty string here replaces the default, unlike the
            // scan items below.
            if (todoComment != null)
                merged.setTodoComment(todoComment);
            String ignoreNextLineComment= scanSpecificSettings.getIgnoreNextLineComment();
            if (ignoreNextLineComment != null)
                merged.setIgnoreNextLineComment(ignoreNextLineComment);
            String startIgnoreComment   = scanSpecificSettings.getStartIgnoreComment();
            if (startIgnoreComment != null)
                merged.setStartIgnoreComment(startIgnoreComment);
            String endIgnoreComment     = scanSpecificSettings.getEndIgnoreComment();
            if (endIgnoreComment != null)
                merged.setEndIgnoreComment(endIgnoreComment);
            
            List<String> scanItems      = scanSpecificSettings.getScanItemsAsList();
            // An empty override list keeps the default items, the same rule as
            // Scan.getScanItemsAsArray. The list is already a copy, so storing it as is does not
            // tie merged to the overrides.
            if (scanItems != null && !scanItems.isEmpty())
                merged.setScanItems(scanItems);
            
            String checkEmbeddedStrings = scanSpecificSettings.getCheckEmbeddedStrings(); 
            if (checkEmbeddedStrings != null)
                merged.setCheckEmbeddedStrings(checkEmbeddedStrings);
            String checkGeneralPatterns = scanSpecificSettings.getCheckGeneralPatterns();
            if (checkGeneralPatterns != null)
                merged.setCheckGeneralPatterns(checkGeneralPatterns);
            String checkLocaleSensitiveMethods = scanSpecificSettings.getCheckLocaleSensitiveMethods();
            if (checkLocaleSensitiveMethods != null)
                merged.setCheckLocaleSensitiveMethods(checkLocaleSensitiveMethods);
            String checkStaticFileReferences   = scanSpecificSettings.getCheckStaticFileReferences();
            if (checkStaticFileReferences != null)
                merged.setCheckStaticFileReferences(checkStaticFileReferences);
            
            String encoding = scanSpecificSettings.getEncoding();
            if (encoding != null)
                merged.setEncoding(scanSpecificSettings.getEncoding());
            String useMachineLearning = scanSpecificSettings.getUseMachineLearning();
            if (useMachineLearning != null)
                merged.setUseMachineLearning(scanSpecificSettings.getUseMachineLearning());
        }
        
        return merged;
    }
}
