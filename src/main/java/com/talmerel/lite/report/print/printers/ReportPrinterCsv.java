package com.talmerel.lite.report.print.printers;

import com.csvreader.CsvReader;
import com.talmerel.api.GlobalyzerAPIReportTypes;
import com.talmerel.lite.exitcode.ExitCode;
import com.talmerel.lite.project.data.DataTransforms;
import com.talmerel.lite.report.print.ConsoleOutputStyle;
import com.talmerel.lite.report.print.format.OutputStyleFormattingForCsv;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.annotation.Nonnull;

/**
 * This class provides a Lite-specific report printer for csv files. It reads the records of the
 * generated csv file and formats their contents for output to the console.
 */
public class ReportPrinterCsv extends AbstractReportPrinter
{
    // the root of the project
    private final String m_projectPath;
    /**
     * Every data record must have exactly this many fields. A record with any other count is
     * reported on stderr and not printed.
     */
    private static final int s_numFieldsPerNormalLine = 6;

    public ReportPrinterCsv(@Nonnull ConsoleOutputStyle consoleOutputStyle, @Nonnull String projectPath)
    {
        super(new OutputStyleFormattingForCsv(consoleOutputStyle));
        m_projectPath = projectPath;
    }

    /**
     * Converts the {@code filePathString}, which the scanner gives as a path relative to the root
     * of the project, to a path that clients will find clickable and navigable from the console
     * given their choice of {@code consoleOutputStyle}.
     *
     * @param projectPathString The root of the project in absolute terms
     * @param filePathString relative path of the scanned file
     * @param consoleOutputStyle One of the console output style choices that {@link ConsoleOutputStyle}
     *                           encodes.
     * @return the adapted path String.
     */
    private String relativePathToIdeAppropriateFormat(String projectPathString,
                                                      String filePathString,
                                                      ConsoleOutputStyle consoleOutputStyle)
    {
        // Both paths are required. A null ends the whole process with IMPROPER_INPUT instead of
        // returning.
        if( filePathString == null || projectPathString == null )
        {
            // The message names which path was null. When both are null it reads " relative file
            // path and absolute project path".
            String pathType = (filePathString == null) ? " relative file path" : " absolute project path";
            pathType += (filePathString == null && projectPathString == null) ?
                            " and absolute project path" :
                            "";
            System.err.println("Fatal Internal Error:" + pathType +" given to Report Printer is null." + System.lineSeparator()
                            + "Please contact support@company.example");
            System.exit(ExitCode.IMPROPER_INPUT.getExitCode());
        }
        // The eclipse default style prints only the bare file name. Every other style prints the
        // absolute path under the project root.
        if( consoleOutputStyle == ConsoleOutputStyle.ECLIPSE_DEFAULT )
        {
            final Path filePath = Paths.get(filePathString);
            final Path justName = filePath.getFileName();
            // getFileName is null for a path with no name elements, and the file field then
            // becomes null.
            return justName != null ? justName.toString() : null;
        }
        else
        {
            return DataTransforms.absolutePathOfFileInProject(filePathString, projectPathString).toString();
        }
    }

    private void formatAndOutput(String[] csvFields, String printFormatting)
    {
        // Field 1 of each record holds the file path relative to the project root. It is
        // overwritten in place before printing.
        final int indexOfFileField = 1;
        csvFields[indexOfFileField] = relativePathToIdeAppropriateFormat(m_projectPath,
                csvFields[indexOfFileField],
                m_formatting.getConsoleOutputStyle());

        // The cast spreads the array as the varargs of format, one field per argument, instead of
        // passing it as a single argument.
        System.out.format(printFormatting, (Object[])csvFields);
        System.out.println();
    }

    /**
     * @param reportLocation - the file to be printed. Must exist. It is assumed this is not null.
     * @return true if succeeded, else false. all errors printed to stderr
     *
     * Prints the content of the csv file specified by {@code reportLocation} to stdout.
     *
     */
    @Override
    boolean doPrint(@Nonnull Path reportLocation, @Nonnull String printFormatting)
    {
        Reader bufferedFileReader;
        try
        {
            // A missing report is reported on stderr, and false is returned before any parsing.
            bufferedFileReader = new BufferedReader(new FileReader(reportLocation.toFile()));
        }
        catch( FileNotFoundException e )
        {
            System.err.println("Error: Could not read the generated scan report.");
            System.err.println(e.getMessage());
            System.err.println("This report must be read in order to generate console results.");
            return false;
        }

        CsvReader csvReader = new CsvReader(bufferedFileReader);

        boolean success = true;
        try
        {
            String[] nextLine;

            // Skips the header row of the report.
            csvReader.skipLine();
            while( csvReader.readRecord() )
            {
                // A malformed record marks the result as failed but does not stop the loop, so
                // later valid records are still printed.
                if( csvReader.getColumnCount() == s_numFieldsPerNormalLine )
                {
                    nextLine = csvReader.getValues();
                    formatAndOutput(nextLine, printFormatting);
                }
                else
                {
                    success = false;
                    System.err.println("Error, record with wrong number of csv fields in the " +
                                GlobalyzerAPIReportTypes.ScanDetailedCSV.toString() +
                                " report. Expecting: " +
                                s_numFieldsPerNormalLine +
                                ", got: " +
                                csvReader.getColumnCount());
                    System.err.println("Record contents:");
                    System.err.println(Arrays.toString(csvReader.getValues()));
                    System.err.println("(Console output is taken from the " + GlobalyzerAPIReportTypes.ScanDetailedCSV.toString() + " reports )" + System.lineSeparator() +
                            "This is an internal error. If you want to help us fix it, contact " +
                            "support@company.example. In order for us to troubleshoot it, we'll need a copy of report(s) specified above.");
                }
            }
        }
        catch( IOException e )
        {
            System.err.println("Error: exception occurred while printing report to console.");
            System.err.println(e.getMessage());
            success = false;
        }
        finally
        {
            // Also closes the file reader under it.
            csvReader.close();
        }
        return success;
    }
}
