/*
 * Stand-in for the maker's common library (com.talmerel.common), which is not available: parses
 * the command line against the constants of an option enum and prints their help. It hands on to
 * commons-cli.
 */
package com.talmerel.common.view.console;

import com.talmerel.common.exception.CommonRuntimeException;

import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

public class CommonCliOptionParser<T extends Enum<T> & CommonCliOption> {

    private final Options m_options = new Options();

    public CommonCliOptionParser(Class<T> optionClass) {
        for (T option : optionClass.getEnumConstants()) {
            Option.Builder builder = Option.builder(option.getShortOptionName())
                    .longOpt(option.getLongOptionName())
                    .desc(option.getDescription());
            if (option.hasArg()) {
                builder.hasArg().optionalArg(option.hasOptionalArg());
            }
            m_options.addOption(builder.get());
        }
    }

    public CommonCliOptions<T> parseOptions(String[] args) {
        try {
            return new CommonCliOptions<T>(new DefaultParser().parse(m_options, args));
        } catch (ParseException e) {
            throw new CommonRuntimeException(e.getMessage(), e);
        }
    }

    public void printCliHelp(String heading) {
        new HelpFormatter().printHelp(heading, m_options);
    }
}
