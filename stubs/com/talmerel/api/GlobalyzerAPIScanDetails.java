/*
 * Stand-in for the maker's scan engine API (com.talmerel.api), which cannot be had: the settings
 * of one scan. A null value means unset.
 */
package com.talmerel.api;

import java.util.Arrays;

public class GlobalyzerAPIScanDetails {
    private Boolean m_useMachineLearning;
    private String m_encoding;
    private String[] m_scanItems;
    private String m_todoComment;
    private String m_ignoreNextLineComment;
    private String m_startIgnoreComment;
    private String m_endIgnoreComment;
    private Boolean m_checkEmbeddedStrings;
    private Boolean m_checkLocaleSensitiveMethods;
    private Boolean m_checkGeneralPatterns;
    private Boolean m_checkStaticFileReferences;

    public Boolean getUseMachineLearning() { return m_useMachineLearning; }
    public String getEncoding() { return m_encoding; }
    public String[] getScanItems() { return m_scanItems; }
    public String getTodoComment() { return m_todoComment; }
    public String getIgnoreNextLineComment() { return m_ignoreNextLineComment; }
    public String getStartIgnoreComment() { return m_startIgnoreComment; }
    public String getEndIgnoreComment() { return m_endIgnoreComment; }
    public Boolean getCheckEmbeddedStrings() { return m_checkEmbeddedStrings; }
    public Boolean getCheckLocaleSensitiveMethods() { return m_checkLocaleSensitiveMethods; }
    public Boolean getCheckGeneralPatterns() { return m_checkGeneralPatterns; }
    public Boolean getCheckStaticFileReferences() { return m_checkStaticFileReferences; }

    public void setUseMachineLearning(Boolean useMachineLearning) { m_useMachineLearning = useMachineLearning; }
    public void setEncoding(String encoding) { m_encoding = encoding; }
    public void setScanItems(String[] scanItems) { m_scanItems = scanItems; }
    public void setTodoComment(String todoComment) { m_todoComment = todoComment; }
    public void setIgnoreNextLineComment(String ignoreNextLineComment) { m_ignoreNextLineComment = ignoreNextLineComment; }
    public void setStartIgnoreComment(String startIgnoreComment) { m_startIgnoreComment = startIgnoreComment; }
    public void setEndIgnoreComment(String endIgnoreComment) { m_endIgnoreComment = endIgnoreComment; }
    public void setCheckEmbeddedStrings(Boolean checkEmbeddedStrings) { m_checkEmbeddedStrings = checkEmbeddedStrings; }
    public void setCheckLocaleSensitiveMethods(Boolean checkLocaleSensitiveMethods) { m_checkLocaleSensitiveMethods = checkLocaleSensitiveMethods; }
    public void setCheckGeneralPatterns(Boolean checkGeneralPatterns) { m_checkGeneralPatterns = checkGeneralPatterns; }
    public void setCheckStaticFileReferences(Boolean checkStaticFileReferences) { m_checkStaticFileReferences = checkStaticFileReferences; }

    @Override
    public String toString() {
        return "GlobalyzerAPIScanDetails[useMachineLearning=" + m_useMachineLearning
                + ", encoding=" + m_encoding
                + ", scanItems=" + Arrays.toString(m_scanItems)
                + ", todoComment=" + m_todoComment
                + ", ignoreNextLineComment=" + m_ignoreNextLineComment
                + ", startIgnoreComment=" + m_startIgnoreComment
                + ", endIgnoreComment=" + m_endIgnoreComment
                + ", checkEmbeddedStrings=" + m_checkEmbeddedStrings
                + ", checkLocaleSensitiveMethods=" + m_checkLocaleSensitiveMethods
                + ", checkGeneralPatterns=" + m_checkGeneralPatterns
                + ", checkStaticFileReferences=" + m_checkStaticFileReferences + "]";
    }
}
