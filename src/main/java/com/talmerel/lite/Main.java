package com.talmerel.lite;

/**
 * Start class: runs one invocation and ends the JVM with its exit code.
 */
public class Main {

    public static void main(String[] args) {
        System.exit(new ProjectExecutor(args).execute().getExitCode());
    }
}
