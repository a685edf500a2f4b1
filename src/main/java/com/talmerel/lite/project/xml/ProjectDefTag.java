/*
 * Gives each element of the project definition XML that the reader understands a constant, pairing
 * it with its element name from ProjectDefXmlTags and exposing that name through the XmlTag
 * interface. ProjectDefXmlReader walks values() to turn an incoming element name into one of these
 * constants, comparing names case-insensitively. It then switches on the constant to decide where
 * that element's text is stored.
 */
package com.talmerel.lite.project.xml;

import com.talmerel.common.xml.XmlTag;

public enum ProjectDefTag implements XmlTag {

    LOGIN(ProjectDefXmlTags.LOGIN),

    USER_NAME(ProjectDefXmlTags.USER_NAME),
    PASSWORD(ProjectDefXmlTags.PASSWORD),

    SERVER(ProjectDefXmlTags.SERVER),
    USE_LOCAL_RULESETS(ProjectDefXmlTags.USE_LOCAL_RULESETS),

    PROXY_USER(ProjectDefXmlTags.PROXY_USER),
    PROXY_PASSWORD(ProjectDefXmlTags.PROXY_PASSWORD),
    PROXY_HOST(ProjectDefXmlTags.PROXY_HOST),
    PROXY_PORT(ProjectDefXmlTags.PROXY_PORT),

    PROJECT_NAME(ProjectDefXmlTags.PROJECT_NAME),
    PROJECT_PATH(ProjectDefXmlTags.PROJECT_PATH),

    REPORT_PATH(ProjectDefXmlTags.REPORT_PATH),
    REPORT_TYPE(ProjectDefXmlTags.REPORT_TYPE),
    REPORT_PRIORITIES(ProjectDefXmlTags.REPORT_PRIORITIES),

    DATA_DICTIONARY_LOCATION(ProjectDefXmlTags.DATA_DICTIONARY_LOCATION),
    FILTER_WITH_DICTIONARY(ProjectDefXmlTags.FILTER_WITH_DICTIONARY),

    SCAN_TIMEOUT(ProjectDefXmlTags.SCAN_TIMEOUT),
    GENERATE_PARTIAL_RESULTS(ProjectDefXmlTags.GENERATE_PARTIAL_RESULTS),
    SAVE_HISTORY(ProjectDefXmlTags.SAVE_HISTORY),

    /**
     * SCAN is never kept as the reader's current tag: its start opens a new Scan and its end adds
     * that Scan to the project, while SCANS only encloses those elements.
     */
    SCANS(ProjectDefXmlTags.SCANS),
    SCAN(ProjectDefXmlTags.SCAN),
    SCAN_NAME(ProjectDefXmlTags.SCAN_NAME),
    RULESET_NAME(ProjectDefXmlTags.RULESET_NAME),
    RULESET_OWNER(ProjectDefXmlTags.RULESET_OWNER),

    USE_MACHINE_LEARNING(ProjectDefXmlTags.USE_MACHINE_LEARNING),

    SCAN_ITEMS(ProjectDefXmlTags.SCAN_ITEMS),
    SCAN_ITEM(ProjectDefXmlTags.SCAN_ITEM),

    MULTI_SCANS(ProjectDefXmlTags.MULTI_SCANS),
    REGEX(ProjectDefXmlTags.REGEX),

    GENERAL_SETTINGS(ProjectDefXmlTags.GENERAL_SETTINGS),
    ENCODING(ProjectDefXmlTags.ENCODING),
    COMMENTS(ProjectDefXmlTags.COMMENTS),
    TODO(ProjectDefXmlTags.TODO),
    IGNORE_NEXT_LINE(ProjectDefXmlTags.IGNORE_NEXT_LINE),
    START_IGNORE(ProjectDefXmlTags.START_IGNORE),
    END_IGNORE(ProjectDefXmlTags.END_IGNORE),
    CHECKS(ProjectDefXmlTags.CHECKS),
    EMBEDDED_STRINGS(ProjectDefXmlTags.EMBEDDED_STRINGS),
    LOCALE_SENSITIVE_METHODS(ProjectDefXmlTags.LOCALE_SENSITIVE_METHODS),
    GENERAL_PATTERNS(ProjectDefXmlTags.GENERAL_PATTERNS),
    STATIC_FILE_REFERENCES(ProjectDefXmlTags.STATIC_FILE_REFERENCES);

    /**
     * Element name the reader compares against; its lookup loop stops at the first constant whose
     * name matches, so names must stay distinct for later constants to be reachable.
     */
    private final String m_tagName;

    private ProjectDefTag(String tagName) {
        m_tagName = tagName;
    }

    @Override
    public String getTagName() {
        return m_tagName;
    }
}
