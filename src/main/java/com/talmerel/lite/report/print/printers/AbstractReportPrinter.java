package com.talmerel.lite.report.print.printers;

import com.talmerel.lite.report.print.format.OutputStyleFormatting;

import java.nio.file.Path;

import javax.annotation.Nonnull;

public abstract class AbstractReportPrinter implements ReportPrinter
{
    protected final OutputStyleFormatting m_formatting;

    /**
     * Package-private, so only printers in this package can extend it. The formatting object fixes
     * the console style for every later print.
     */
    AbstractReportPrinter(@Nonnull OutputStyleFormatting formatting)
    {
        m_formatting = formatting;
    }

    /**
     * @param reportLocation location of the file to be printed, must exist. It is assumed this is not null.
     * @return true if succeeded in printing, else false
     *
     * Prints the contents of the file specified by {@code reportLocation} to stdout.
     * The format by which the contents is printed is dependent on the various structures used by
     * subclasses of this class.
     */
    @Override
    public boolean printReport(@Nonnull Path reportLocation)
    {
        // A null formatting stops here, so doPrint is only ever called with a non-null formatting
        // string.
        String formatting = m_formatting.getFormatting();
        if( formatting == null )
        {
            System.err.println("Error: failed to retrieve internal formatting required to display report in console. " +
                    "Please contact support@company.example.");
            return false;
        }

        return doPrint(reportLocation, formatting);
    }

    abstract boolean doPrint(@Nonnull Path reportLocation, @Nonnull String consoleOutputFormatting);
}
