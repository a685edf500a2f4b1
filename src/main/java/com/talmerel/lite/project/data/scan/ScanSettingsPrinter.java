/*
 * Writes the fields of a GlobalyzerAPIScanDetails that are set to stderr, one "Name: value" line
 * each, between blank lines. Array and Boolean values are turned into text and passed to the
 * String overload, which is the only one that prints; a null value produces no line.
 */
package com.talmerel.lite.project.data.scan;

import com.talmerel.api.GlobalyzerAPIScanDetails;

import java.util.Arrays;

public class ScanSettingsPrinter {
    
    /**
     * Private so that no instance is made; every member is static.
     */
    private ScanSettingsPrinter() {}
    
    /**
     * Arrays.toString renders an array such as {"a", "b"} as "[a, b]" before it is passed on.
     */
    private static void printToStderrIfNonNull(String name, String[] input) {
        if (input != null)
            printToStderrIfNonNull(name, Arrays.toString(input));
        return;
    }
    
    /**
     * A null Boolean is skipped; Boolean.TRUE prints as "true".
     */
    private static void printToStderrIfNonNull(String name, Boolean input) {
        if (input != null)
            printToStderrIfNonNull(name, input.toString());
        return;
    }
    
    private static void printToStderrIfNonNull(String name, String input) {
        if (input != null)
            System.err.println(name + ": " + input);
        return;
    }
    
    public static void printScanDetailsToStderr(GlobalyzerAPIScanDetails scanDetails) {
        // A null argument prints nothing, not even the header or the blank lines.
        if (scanDetails == null)
            return;
        
        System.err.println();
        System.err.println("GlobalyzerAPIScanDetails settings:");
        printToStderrIfNonNull("UseMachineLearning", scanDetails.getUseMachineLearning());
        printToStderrIfNonNull("Encoding", scanDetails.getEncoding());
        printToStderrIfNonNull("ScanItems", scanDetails.getScanItems());
        printToStderrIfNonNull("TodoComment", scanDetails.getTodoComment());
        printToStderrIfNonNull("IgnoreNextLineComment", scanDetails.getIgnoreNextLineComment());
        printToStderrIfNonNull("StartIgnoreComment", scanDetails.getStartIgnoreComment());
        printToStderrIfNonNull("EndIgnoreComment", scanDetails.getEndIgnoreComment());
        printToStderrIfNonNull("CheckEmbeddedStrings", scanDetails.getCheckEmbeddedStrings());
        printToStderrIfNonNull("CheckLocaleSensitiveMethods", scanDetails.getCheckLocaleSensitiveMethods());
        printToStderrIfNonNull("CheckGeneralPatterns", scanDetails.getCheckGeneralPatterns());
        printToStderrIfNonNull("CheckStaticFileReferences", scanDetails.getCheckStaticFileReferences());
        System.err.println();
    }
    
}
