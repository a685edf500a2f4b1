/*
 * Holds the element names of the project definition XML as string constants. ProjectDefTag wraps
 * most of them, and the reader matches incoming element names against those wrapped names,
 * ignoring case. Names are lower-case and hyphenated, so in the file an element appears as, for
 * example, "scan-items".
 */
package com.talmerel.lite.project.xml;

public class ProjectDefXmlTags {

    // Suppress default constructor for noninstantiability
    private ProjectDefXmlTags() { }

    /**
     * No ProjectDefTag constant refers to this name, so the reader treats such an element as
     * unrecognized and ignores its text.
     */
    public static final String GZPROJECT = "gzproject";

    public static final String LOGIN = "login";
    /**
     * No ProjectDefTag constant refers to this name, so its element gets no handling of its own in
     * the reader.
     */
    public static final String PROJECT = "project";

    /**
     * The reader handles scan specially: its start opens a new Scan with its own settings, and its
     * end adds that Scan to the project.
     */
    public static final String SCAN = "scan";
    public static final String SCANS = "scans";
    public static final String SCAN_ITEMS = "scan-items";
    /**
     * Like project, this name has no ProjectDefTag constant, so the reader ignores any text
     * directly inside it.
     */
    public static final String REPORT = "report";

    public final static String USER_NAME = "username";
    public final static String PASSWORD = "password";

    public final static String SERVER = "server";
    public final static String USE_LOCAL_RULESETS = "use-local-rulesets";

    public final static String PROXY_USER = "proxy-user";
    public final static String PROXY_PASSWORD = "proxy-password";
    public final static String PROXY_HOST = "proxy-host";
    public final static String PROXY_PORT = "proxy-port";

    public final static String PROJECT_NAME = "project-name";
    public final static String PROJECT_PATH = "project-path";

    public final static String DATA_DICTIONARY_LOCATION = "data-dictionary-location";
    public final static String FILTER_WITH_DICTIONARY = "filter-with-dictionary";

    public final static String SCAN_TIMEOUT = "scan-timeout";
    public final static String GENERATE_PARTIAL_RESULTS = "generate-partial-results";
    public final static String SAVE_HISTORY = "save-history";

    public final static String SCAN_NAME = "scan-name";
    public final static String RULESET_NAME = "ruleset-name";
    public final static String RULESET_OWNER = "ruleset-owner";

    /**
     * The element for one scan item is named "item", not "scan-item".
     */
    public final static String SCAN_ITEM = "item";

    public final static String MULTI_SCANS = "multi-scans";
    public final static String REGEX = "regex";

    public final static String REPORT_PATH = "report-path";
    public final static String REPORT_TYPE = "report-type";
    public final static String REPORT_PRIORITIES = "report-priorities";

    public final static String USE_MACHINE_LEARNING = "use-machine-learning";

    // general-settings
    public final static String GENERAL_SETTINGS = "general-settings";
    /**
     * The reader sends encoding to the current scan's settings inside a scan element and to the
     * general settings otherwise.
     */
    public final static String ENCODING = "encoding";
    public final static String COMMENTS = "comments";

    // comments
    public final static String TODO = "todo";
    public final static String IGNORE_NEXT_LINE = "ignore-next-line";
    public final static String START_IGNORE = "start-ignore";
    public final static String END_IGNORE = "end-ignore";

    /**
     * The four names after checks are each routed by the reader through the same scan-or-general
     * choice.
     */
    public final static String CHECKS = "checks";
    public final static String EMBEDDED_STRINGS = "embedded-strings";
    public final static String LOCALE_SENSITIVE_METHODS = "locale-sensitive-methods";
    public final static String GENERAL_PATTERNS = "general-patterns";
    public final static String STATIC_FILE_REFERENCES = "static-file-references";
}
