/*
 * Reads a project definition XML file into a ProjectDetails object: the file is first validated
 * against the schema, then parsed with SAX events delivered to this handler. startElement maps
 * each element to a ProjectDefTag, characters gathers its text, and endElement trims that text and
 * routes it by tag to the project details, to the current Scan, or to whichever ScanSettings is
 * most specific at that point. A scan element opens a fresh Scan with its own settings, and that
 * Scan is added to the project when the element closes; settings read outside any scan go to the
 * general settings. Value errors are collected rather than thrown, and endDocument prints them all
 * and exits, otherwise marking reading as done.
 */
package com.talmerel.lite.project.xml;

import com.talmerel.api.GlobalyzerAPIReportTypes;
import com.talmerel.common.util.XmlUtils;
import com.talmerel.lite.exceptions.BadAttributeValueException;
import com.talmerel.lite.exitcode.ExitCode;
import com.talmerel.lite.project.data.DataTransforms;
import com.talmerel.lite.project.data.project.ProjectDetails;
import com.talmerel.lite.project.data.scan.Scan;
import com.talmerel.lite.project.data.scan.ScanSettings;
import com.talmerel.lite.validate.ServerSettingComparer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.management.modelmbean.XMLParseException;
import javax.xml.XMLConstants;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class ProjectDefXmlReader extends DefaultHandler2 {

    /**
     * File to validate and parse; a null reference is reported by validateXmlFile as an
     * IOException.
     */
    private final File m_xmlFile;

    /**
     * Receives every project-level value; setProjectDetails must replace it before reading if the
     * values should land in the caller's object.
     */
    private ProjectDetails m_projectDetails = new ProjectDetails();
    /**
     * Given the trimmed server URL each time a server element is pushed.
     */
    private ServerSettingComparer m_serverSettingComparer;

    /**
     * Target of settings elements read outside any scan element, and attached to each finished
     * Scan as its defaults.
     */
    private ScanSettings m_generalScanSettings = new ScanSettings();
    /**
     * Per-scan settings of the scan element being read; null outside a scan element, which makes
     * mostSpecificScanSettingsAvailable fall back to the general settings.
     */
    private ScanSettings m_thisScansSettings = null;
    /**
     * Scan that scan-name, ruleset-name and ruleset-owner values are written to; before the first
     * scan element it is an object endElement never adds to the project, and after each scan
     * closes it is null.
     */
    private Scan m_currentScan = new Scan(m_generalScanSettings);

    /**
     * Tag whose text is being gathered; null for unrecognized elements and for scan, so characters
     * drops their text.
     */
    private ProjectDefTag m_currentTag;
    /**
     * Text gathered since the last startElement; null while nothing has arrived.
     */
    private String m_currentTagContentAccumulator;

    /**
     * Set only at the end of a document that produced no collected errors; getProjectDetails
     * triggers a read while it is false.
     */
    private boolean m_doneReading = false;

    /**
     * Pairs a collected error with the exit code the process ends with if that error is the first
     * one recorded.
     */
    private class ExceptionTuple {
        public final ExitCode exitcode;
        public final Exception exception;
        public ExceptionTuple(ExitCode exitcode, Exception exception) {
            this.exception = exception;
            this.exitcode = exitcode;
        }
    }
    /**
     * Errors gathered during parsing in the order they occurred; endDocument exits with the code
     * of the first.
     */
    private final List<ExceptionTuple> m_exceptions = new ArrayList<ExceptionTuple>();

    public ProjectDefXmlReader(File file, ServerSettingComparer serverSettingComparer) {
        m_xmlFile = file;
        m_serverSettingComparer = serverSettingComparer;
    }

    /**
     * Takes effect only if called before reading, since parsed values are written into whichever
     * object is held at that time.
     */
    public void setProjectDetails(@Nonnull ProjectDetails projectDetails) {
        if (projectDetails == null) {
            throw new NullPointerException("Internal Error: Can't set a null projectDetails");
        }
        m_projectDetails = projectDetails;
    }

    /**
     * The argument is used only for the null check; the result is the reader's held details, not
     * the argument.
     */
    public ProjectDetails getProjectDetails(@Nonnull ProjectDetails projectDetails) {
        if (projectDetails == null) {
            throw new NullPointerException("Internal Error: XML Reader contains null projectDetails");
        }
        return m_projectDetails;
    }

    /** Will go ahead and read the xml file if it has not been done. */
    public ProjectDetails getProjectDetails() {
        // The first call triggers the read, which ends the process on failure; later calls return
        // the same details without rereading.
        if (!m_doneReading) {
            readProjectDefinitionFileExitOnFailure();
        }
        return m_projectDetails;
    }

    public boolean doneReading() { return m_doneReading; }

    /**
     * Builds a two-line message: the given text, then "Reason: " and the cause's message on the
     * next line.
     */
    private String makeExceptionMsg(String msg, Exception ex) {
        return msg + System.getProperty("line.separator") + "Reason: " + ex.getMessage();
    }

    /**
     * Validates the XML file against the project definition schema.
     */
    private void validateXmlFile() throws XMLParseException, IOException, SAXException {

        // Error: empty arg reference.
        if (m_xmlFile == null)
            throw new IOException("Error: XML reader given null reference to file");

        // Error: nonexistent or empty file.
        if (m_xmlFile.length() == 0)
            throw new IOException("Error: XML file empty or does not exist.");

        // The empty-file check above also covers a missing file, because File.length returns 0 for
        // a file that does not exist.
        SchemaFactory schemaFactory = SchemaFactory
                .newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);

        Schema schema = null;
        Source schemaSource = new SchemaSourceFactory().getSchemaAsStreamSource();

        // Error: failed to read Schema file.
        try {
            schema = schemaFactory.newSchema(schemaSource);
        } catch (SAXException ex) {
            // Schema-loading failures are rewrapped as SAXException, which
            // readProjectDefinitionFileExitOnFailure maps to UNABLE_TO_READ_SCHEMA.
            throw new SAXException(makeExceptionMsg("Error: failed to read schema file", ex));
        }

        StreamSource xmlFileSource = new StreamSource(m_xmlFile);

        Validator validator = schema.newValidator();

        // Error: failed to read XML file.
        try {
            // Validation reads the whole file in a pass of its own before parsing, so a
            // non-conforming file is rejected before any value reaches the project details.
            validator.validate(xmlFileSource);
        } catch (IOException ex) {
            throw new IOException(makeExceptionMsg("Error: failed to read XML File", ex));
        } catch (SAXException ex) {
            // A schema violation becomes XMLParseException so the caller can tell it apart from a
            // failed schema load and exit with XML_INVALID_PARAMETER instead.
            throw new XMLParseException(makeExceptionMsg("Error: XML file does not conform to schema", ex));
        }
    }

    /**
     * Validates the project definition, and then reads it.
     */
    public void readProjectDefinitionFile() throws IOException, SAXException, XMLParseException {
        // Validation must succeed first; the parse that follows drives startElement, characters,
        // endElement and endDocument on this handler.
        validateXmlFile();
        XmlUtils.readXmlFileIntoHandler(m_xmlFile, this, false, "UTF-8", true);
    }

    /**
     * Validates the project definition and reads it, and exits in case of failure.
     */
    public void readProjectDefinitionFileExitOnFailure() {
        // Each checked exception type maps to its own exit code after its message is printed;
        // errors collected during parsing are reported separately by endDocument.
        try {
            this.readProjectDefinitionFile();
        } catch (IOException ex) {
            System.err.println(ex.getMessage());
            System.exit(ExitCode.NO_PATH_TO_XML_FILE.getExitCode());
        } catch (SAXException ex) {
            System.err.println(ex.getMessage());
            System.exit(ExitCode.UNABLE_TO_READ_SCHEMA.getExitCode());
        } catch (XMLParseException ex) {
            System.err.println(ex.getMessage());
            System.exit(ExitCode.XML_INVALID_PARAMETER.getExitCode());
        }
    }

    @Override
    public void startElement(String uri, String localName, String tagName, Attributes attributes) throws SAXException {
        // Clearing both fields drops any text gathered since the previous event; text is pushed
        // only at endElement, so text that precedes a child element is discarded.
        m_currentTag = null;
        m_currentTagContentAccumulator = null;

        if (tagName == null) {
            return;
        }

        // Element names are matched ignoring case against the qualified name; the loop stops at
        // the first match, and an unmatched name leaves m_currentTag null so its text is ignored.
        for (ProjectDefTag projectDefTag : ProjectDefTag.values()) {
            if (projectDefTag.getTagName().equalsIgnoreCase(tagName)) {

                if (ProjectDefTag.SCAN.equals(projectDefTag)) {
                    // Beginning a new Scan.
                    m_currentScan = new Scan(m_generalScanSettings);
                    // The new Scan's specific settings become the target of settings elements
                    // until this scan element ends.
                    m_thisScansSettings = m_currentScan.getScanSpecificSettings();
                    m_currentTag = null;
                } else {
                    m_currentTag = projectDefTag;
                }
                break;
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String tagName) throws SAXException {

        // Flushes the ending element's text before the tag is cleared; for a container element the
        // tag was already cleared by its first child's start, so nothing is pushed.
        pushDataForCurrentTag();

        m_currentTag = null;

        if (tagName == null) {
            return;
        }

        // Unlike startElement this loop does not break, but only the scan constant has any effect
        // here.
        for (ProjectDefTag projectDefTag : ProjectDefTag.values()) {
            if (projectDefTag.getTagName().equalsIgnoreCase(tagName)) {

                if (ProjectDefTag.SCAN.equals(projectDefTag)) {
                    // Ending a scan.
                    if (m_currentScan == null) {
                        BadAttributeValueException nullCurrentScan = new BadAttributeValueException("Internal Error: Null Scan info generated upon reading Project Definition File.");
                        m_exceptions.add(new ExceptionTuple(ExitCode.NULL_POINTER_EXCEPTION, nullCurrentScan));
                    } else {
                        // Attaches the per-scan and general settings to the finished Scan before
                        // it is added to the project.
                        m_currentScan.setScanSpecificSettings(m_thisScansSettings);
                        m_currentScan.setDefaultScanSettings(m_generalScanSettings);
                    }

                    try {
                        // A Scan rejected by the project details is recorded under
                        // XML_INVALID_PARAMETER and parsing continues.
                        m_projectDetails.addScan(m_currentScan);
                    } catch (BadAttributeValueException e) {
                        m_exceptions.add(new ExceptionTuple(ExitCode.XML_INVALID_PARAMETER, e));
                    }

                    // Clearing both makes settings elements after this scan fall back to the
                    // general settings.
                    m_thisScansSettings = null;
                    m_currentScan = null;
                }
            }
        }
    }

    /**
     * Inside a scan element this returns that scan's own settings, otherwise the general ones; so
     * an encoding element read outside any scan sets the general encoding, while one inside a scan
     * sets only that scan's.
     */
    private ScanSettings mostSpecificScanSettingsAvailable() {
        if (m_thisScansSettings != null) {
            return m_thisScansSettings;
        } else {
            return m_generalScanSettings;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {

        // Nothing for a null m_currentTag to do.
        if (m_currentTag == null) {
            return;
        }
        // SAX may deliver one element's text across several calls, so the pieces are appended
        // until endElement pushes them.
        String value = new String(ch, start, length);

        if (m_currentTagContentAccumulator == null) {
            m_currentTagContentAccumulator = value;
        } else {
            m_currentTagContentAccumulator += value;
        }
    }

    /**
     * Converts the report-type text; an unrecognized value is recorded as a RuntimeException under
     * XML_INVALID_PARAMETER and the report type is left unchanged.
     */
    private void setReportTypeOrLogUnknownReportTypeException(String content, ProjectDetails projectDetails,
                                                              List<ExceptionTuple> exceptionsList) {
        try {
            GlobalyzerAPIReportTypes reportType = DataTransforms.getReportTypeFromString(content);
            projectDetails.setReportType(reportType);
        } catch (BadAttributeValueException e) {
            RuntimeException runtimeException = new RuntimeException(e.getMessage());
            ExceptionTuple exTuple = new ExceptionTuple(ExitCode.XML_INVALID_PARAMETER, runtimeException);
            exceptionsList.add(exTuple);
        }
    }

    private void pushDataForCurrentTag() {

        if (m_currentTagContentAccumulator == null) {
            return;
        }

        if (m_currentTag == null) {
            return;
        }

        // The untrimmed text is kept for the password, so " secret " is stored with its spaces
        // while every other value would become "secret"; text that is blank after trimming is
        // skipped for every tag, password included.
        String origTagContent = m_currentTagContentAccumulator;
        m_currentTagContentAccumulator = m_currentTagContentAccumulator.trim();
        if (m_currentTagContentAccumulator.length() < 1) {
            return;
        }

        // Each tag routes its text to one of three targets: a project-level field, the current
        // Scan, or the most specific ScanSettings.
        switch (m_currentTag) {
            case USER_NAME:
                m_projectDetails.setUserName(m_currentTagContentAccumulator);
                break;
            case PASSWORD:
                m_projectDetails.setPassword(origTagContent);
                break;
            case SERVER:
                m_projectDetails.setServer(m_currentTagContentAccumulator);
                m_serverSettingComparer.setProjectDefinitionServerURLOnce(m_currentTagContentAccumulator);
                break;
            case USE_LOCAL_RULESETS:
                m_projectDetails.setUseLocalRulesets(m_currentTagContentAccumulator);
                break;
            case PROXY_USER:
                m_projectDetails.setProxyUser(m_currentTagContentAccumulator);
                break;
            case PROXY_PASSWORD:
                m_projectDetails.setProxyPassword(m_currentTagContentAccumulator);
                break;
            case PROXY_HOST:
                m_projectDetails.setProxyHost(m_currentTagContentAccumulator);
                break;
            case PROXY_PORT:
                m_projectDetails.setProxyPort(m_currentTagContentAccumulator);
                break;
            case PROJECT_NAME:
                m_projectDetails.setProjectName(m_currentTagContentAccumulator);
                break;
            case PROJECT_PATH:
                m_projectDetails.setProjectPath(m_currentTagContentAccumulator);
                break;
            case REPORT_PATH:
                m_projectDetails.setReportPath(m_currentTagContentAccumulator);
                break;
            case REPORT_TYPE:
                setReportTypeOrLogUnknownReportTypeException(m_currentTagContentAccumulator, m_projectDetails, m_exceptions);
                break;
            case REPORT_PRIORITIES:
                m_projectDetails.setReportPriorities(m_currentTagContentAccumulator);
                break;
            case DATA_DICTIONARY_LOCATION:
                if (m_currentTagContentAccumulator.length() > 0) {
                    m_projectDetails.setDataDictionaryLocation(m_currentTagContentAccumulator);
                }
                break;
            case FILTER_WITH_DICTIONARY:
                m_projectDetails.setFilterWithDictionary(m_currentTagContentAccumulator);
                break;
            case GENERATE_PARTIAL_RESULTS:
                m_projectDetails.setGeneratePartialResults(m_currentTagContentAccumulator);
                break;
            case SAVE_HISTORY:
                m_projectDetails.setSaveHistory(m_currentTagContentAccumulator);
                break;
            // Settings from here on follow the scan-or-general choice, so the same element can
            // give a default outside scans and an override inside one.
            case USE_MACHINE_LEARNING:
                mostSpecificScanSettingsAvailable().setUseMachineLearning(m_currentTagContentAccumulator);
                break;
            case ENCODING:
                mostSpecificScanSettingsAvailable().setEncoding(m_currentTagContentAccumulator);
                break;
            case TODO:
                mostSpecificScanSettingsAvailable().setTodoComment(m_currentTagContentAccumulator);
                break;
            case IGNORE_NEXT_LINE:
                mostSpecificScanSettingsAvailable().setIgnoreNextLineComment(m_currentTagContentAccumulator);
                break;
            case START_IGNORE:
                mostSpecificScanSettingsAvailable().setStartIgnoreComment(m_currentTagContentAccumulator);
                break;
            case END_IGNORE:
                mostSpecificScanSettingsAvailable().setEndIgnoreComment(m_currentTagContentAccumulator);
                break;
            case EMBEDDED_STRINGS:
                mostSpecificScanSettingsAvailable().setCheckEmbeddedStrings(m_currentTagContentAccumulator);
                break;
            case LOCALE_SENSITIVE_METHODS:
                mostSpecificScanSettingsAvailable().setCheckLocaleSensitiveMethods(m_currentTagContentAccumulator);
                break;
            case GENERAL_PATTERNS:
                mostSpecificScanSettingsAvailable().setCheckGeneralPatterns(m_currentTagContentAccumulator);
                break;
            case STATIC_FILE_REFERENCES:
                mostSpecificScanSettingsAvailable().setCheckStaticFileReferences(m_currentTagContentAccumulator);
                break;
            case REGEX:
                try {
                    // A regex rejected by the project details is recorded under
                    // XML_PARAMETER_BLANK and parsing continues.
                    m_projectDetails.addMultiScanRegex(m_currentTagContentAccumulator);
                } catch (BadAttributeValueException e) {
                    m_exceptions.add(new ExceptionTuple(ExitCode.XML_PARAMETER_BLANK, e));
                }
                break;
            case SCAN_TIMEOUT:
                m_projectDetails.setScanTimeout(m_currentTagContentAccumulator);
                break;
            case SCAN_NAME:
                // Written to whatever m_currentScan holds at this moment, which is a new Scan only
                // while inside a scan element.
                m_currentScan.setScanName(m_currentTagContentAccumulator);
                break;
            case RULESET_NAME:
                m_currentScan.setRulesetName(m_currentTagContentAccumulator);
                break;
            case RULESET_OWNER:
                m_currentScan.setRulesetOwner(m_currentTagContentAccumulator);
                break;
            case SCAN_ITEM:
                // Each item element appends one entry, to the current scan's settings or to the
                // general ones.
                mostSpecificScanSettingsAvailable().addScanItem(m_currentTagContentAccumulator);
                break;

            // Container elements carry no value of their own.
            case LOGIN:
            case SCAN:
            case SCANS:
            case SCAN_ITEMS:
            case MULTI_SCANS:
            case GENERAL_SETTINGS:
            case COMMENTS:
                break;

            default:
                throw new RuntimeException("Error: switch has no case to handle the given tag: "
                                            + m_currentTag.toString());
        }
    }

    @Override
    public void endDocument() throws SAXException {

        // All errors are printed before exiting, so one run reports every problem; the exit code
        // is that of the first, e.g. an invalid report type followed by a blank regex exits with
        // XML_INVALID_PARAMETER.
        if (!m_exceptions.isEmpty()) {
            int exitValue = m_exceptions.get(0).exitcode.getExitCode();
            // Print them all out and exit.
            for (ExceptionTuple exceptionTuple : m_exceptions) {
                System.err.println(exceptionTuple.exception.getLocalizedMessage());
            }
            System.exit(exitValue);
        }

        // Reached only when no error was collected during the parse.
        m_doneReading = true;
    }
}
