package com.talmerel.lite.project.data.scan;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * 
 * This class holds the configuration settings of a scan.
 *
 */
public class ScanSettings {
    /**
     * Every setting except the scan items is a raw string where null means "not set".
     * ScanSettingsCombiner relies on that null to decide when a default applies.
     */
    private String m_useMachineLearning;
    private String m_encoding;
    private String m_todoComment;
    private String m_ignoreNextLineComment;
    private String m_startIgnoreComment;
    private String m_endIgnoreComment;
    private String m_checkEmbeddedStrings;
    private String m_checkLocaleSensitiveMethods;
    private String m_checkGeneralPatterns;
    private String m_checkStaticFileReferences;
    /**
     * Starts as an empty list and setScanItems rejects null, so getters can always build a result.
     */
    @Nonnull private List<String> m_scanItems;
    
    public ScanSettings() {
        m_scanItems = new ArrayList<String>();
    }
    
    public String getUseMachineLearning() {
        return m_useMachineLearning;
    }
    public String getEncoding() {
        return m_encoding;
    }
    public String getTodoComment() {
        return m_todoComment;
    }
    public String getIgnoreNextLineComment() {
        return m_ignoreNextLineComment;
    }
    public String getStartIgnoreComment() {
        return m_startIgnoreComment;
    }
    public String getEndIgnoreComment() {
        return m_endIgnoreComment;
    }
    public String getCheckEmbeddedStrings() {
        return m_checkEmbeddedStrings;
    }
    public String getCheckLocaleSensitiveMethods() {
        return m_checkLocaleSensitiveMethods;
    }
    public String getCheckGeneralPatterns() {
        return m_checkGeneralPatterns;
    }
    public String getCheckStaticFileReferences() {
        return m_checkStaticFileReferences;
    }

    /**
     * 
     * @return the scan item paths of this scan, as a new array
     * @see getScanItemsAsList()
     */
    @Nonnull
    public String[] getScanItemsAsArray() {
        // The array is sized exactly, so toArray fills and returns it. An empty list gives a
        // zero-length array, never null.
        return m_scanItems.toArray(new String[m_scanItems.size()]);
    }
    
    /**
     * 
     * @return the list of scan item paths of this scan. Modifying this list will NOT modify this object's list, 
     * setScanItems() or addScanItem() must be used for that.
     * @see getScanItemsAsArray()
     */
    @Nonnull
    public List<String> getScanItemsAsList() {
        // A copy, so callers such as the merge in ScanSettingsCombiner never share this object's
        // list.
        return new ArrayList<String>(m_scanItems);
    }
    
    public void setUseMachineLearning(String useMachineLearning) {
        this.m_useMachineLearning = useMachineLearning;
    }
    public void setEncoding(String encoding) {
        this.m_encoding = encoding;
    }
    public void setTodoComment(String todoComment) {
        this.m_todoComment = todoComment;
    }
    public void setIgnoreNextLineComment(String ignoreNextLineComment) {
        this.m_ignoreNextLineComment = ignoreNextLineComment;
    }
    public void setStartIgnoreComment(String startIgnoreComment) {
        this.m_startIgnoreComment = startIgnoreComment;
    }
    public void setEndIgnoreComment(String endIgnoreComment) {
        this.m_endIgnoreComment = endIgnoreComment;
    }
    public void setCheckEmbeddedStrings(String checkEmbeddedStrings) {
        this.m_checkEmbeddedStrings = checkEmbeddedStrings;
    }
    public void setCheckLocaleSensitiveMethods(String checkLocaleSensitiveMethods) {
        this.m_checkLocaleSensitiveMethods = checkLocaleSensitiveMethods;
    }
    public void setCheckGeneralPatterns(String checkGeneralPatterns) {
        this.m_checkGeneralPatterns = checkGeneralPatterns;
    }
    public void setCheckStaticFileReferences(String checkStaticFileReferences) {
        this.m_checkStaticFileReferences = checkStaticFileReferences;
    }
    
    /**
     * 
     * <p>
     * This function replaces the scanItems of this configuration with the given list; it does not append
     * the given list to the existing list. The given list is stored as is, not copied.
     * </p>
     * @param scanItems a list of paths to scan
     * @throws RuntimeException if scanItems is null
     * 
     * @see getScanItemsAsList()
     * @see getScanItemsAsArray()
     * @see ScanSettings.addScanItem()
     */
    public void setScanItems(@Nonnull List<String> scanItems) {
        if (scanItems == null)
            throw new RuntimeException("Internal Error: trying to set ScanSettings.m_scanItems" + " to a null value.");
        
        // The caller's list becomes this object's list. Later changes through either reference,
        // including addScanItem, show up in both.
        this.m_scanItems = scanItems;
    }
    
    /**
     * 
     * @param scanItem a path that should be scanned.
     * @throws RuntimeException if the scanItem parameter is null
     */
    public void addScanItem(@Nonnull String scanItem) {
        if (scanItem == null)
            throw new RuntimeException("Internal Error: trying to add a null value to ScanSettings.m_scanItems.");
        
        // Duplicates and empty strings are kept here. Only Scan.overrideScanItems filters out
        // empty strings.
        this.m_scanItems.add(scanItem);
    }
}
