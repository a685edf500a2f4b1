/*
 * Stand-in for the maker's common library (com.talmerel.common), which is not available: the
 * options found on one parsed command line, looked up by their enum constant.
 */
package com.talmerel.common.view.console;

import org.apache.commons.cli.CommandLine;

public class CommonCliOptions<T extends Enum<T> & CommonCliOption> {

    private final CommandLine m_commandLine;

    CommonCliOptions(CommandLine commandLine) {
        m_commandLine = commandLine;
    }

    public boolean containsOption(T option) {
        return m_commandLine.hasOption(name(option));
    }

    /**
     * Null when the option is absent or was given without a value.
     */
    public String getOptionValue(T option) {
        return m_commandLine.getOptionValue(name(option));
    }

    private static String name(CommonCliOption option) {
        return option.getShortOptionName() != null ? option.getShortOptionName() : option.getLongOptionName();
    }
}
