package com.talmerel.lite.report.print.printers;

import com.talmerel.lite.report.print.ConsoleOutputStyle;
import com.talmerel.lite.report.print.format.OutputStyleFormattingForXml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import javax.annotation.Nonnull;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * This class provides a Lite-specific report printer for xml files. The xml report is
 * rendered to text for the console using an xslt stylesheet.
 */
public class ReportPrinterXml extends AbstractReportPrinter
{
    public ReportPrinterXml(@Nonnull ConsoleOutputStyle consoleOutputStyle)
    {
        super(new OutputStyleFormattingForXml(consoleOutputStyle));
    }

    /**
     * @param reportLocation - the report, must exist. It is assumed this is not null.
     * @param xsltString - the contents of the stylesheet used to render the report.
     * @return true if succeeded, else false
     *
     * Prints the rendered contents of the xml file specified by
     * {@code reportLocation} to stdout, rendered with the stylesheet given in {@code xsltString}.
     */
    @Override
    boolean doPrint(@Nonnull Path reportLocation,@Nonnull String xsltString)
    {
        // Transformations using xslt may print their problems to stderr
        // instead of only throwing TransformerExceptions. To keep that output
        // off the console, stderr is captured during the transformation; if it
        // fails, only the exception message is printed.

        PrintStream originalErrStream = System.err;
        // The captured text is never printed. It is dropped when this method returns.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        PrintStream stdErrCatcher = new PrintStream(buffer);
        // stderr is replaced for the whole process until the finally block restores it, so any
        // other writes to System.err in the meantime are captured as well.
        System.setErr(stdErrCatcher);

        try
        {
            // A new factory and transformer are built on every call, so the stylesheet is compiled
            // from the string each time.
            final TransformerFactory tFactory = TransformerFactory.newInstance();
            final Transformer transformer = tFactory.newTransformer(
                                                          new StreamSource(
                                                                  new ByteArrayInputStream(xsltString.getBytes())));
            transformer.transform(new StreamSource(reportLocation.toFile()), new StreamResult(System.out));
        }
        catch( TransformerException e )
        {
            // Restored first so the exception message reaches the real stderr and not the buffer.
            // The finally block restores it again, which has no further effect.
            System.setErr(originalErrStream);
            System.err.println(e.getMessage());
            return false;
        }
        finally
        {
            System.setErr(originalErrStream);
        }

        return true;
    }
}
