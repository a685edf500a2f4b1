package com.talmerel.lite.project.data.scan;

import java.util.ArrayList;

import javax.annotation.Nonnull;

/**
 * A named scan that pairs a default ScanSettings with its own override ScanSettings. The default
 * object is stored by reference, so Scans given the same object see each other's changes to it.
 */
public class Scan {
    private String m_scanName;
    private String m_rulesetName;
    private String m_rulesetOwner;
    private ScanSettings m_defaultScanSettings;
    private ScanSettings m_scanSpecificSettings;
    private boolean m_scanCreated;
    
    /**
     * Overrides start empty, so every setting falls back to the defaults until set. A null
     * generalScanSettings is accepted here but makes getScanItemsAsArray throw later.
     */
    public Scan(ScanSettings generalScanSettings) {
        m_scanCreated = true;
        setDefaultScanSettings(generalScanSettings);
        setScanSpecificSettings(new ScanSettings());
    }
    
    /**
     * 
     * @return the name of the scan
     */
    public String getScanName() {
        return m_scanName;
    }
    public String getRulesetName() {
        return m_rulesetName;
    }
    
    /**
     * 
     * @return the owner of the ruleset
     */
    public String getRulesetOwner() {
        return m_rulesetOwner;
    }
    
    /**
     * 
     * @return whether or not the scan was created; true unless set otherwise
     */
    public boolean getScanCreated() {
        return m_scanCreated;
    }
    
    public void setScanName(String scanName) {
        m_scanName = scanName;
    }
    
    public void setRulesetName(String rulesetName) {
        m_rulesetName = rulesetName;
    }
    
    public void setRulesetOwner(String rulesetOwner) {
        m_rulesetOwner = rulesetOwner;
    }
    
    public void setScanCreated(boolean scanCreated) {
        m_scanCreated = scanCreated;
    }
    
    /**
     * @param scanItems if null, this function does nothing. If any items in the array are null, those items are ignored and a message
     * is printed to stderr warning that an item is null. If a string is given that has length 0 the string is ignored and a message is
     * printed to stderr warning that an item was an empty string. These items will not be returned by getScanItemsAsArray.
     */
    public void overrideScanItems(@Nonnull String[] scanItems) {
        if (scanItems == null)
            return;
        
        // Replaces rather than appends, so items from an earlier call are dropped. If every given
        // item is null or empty, the override list stays empty and getScanItemsAsArray falls back
        // to the defaults.
        m_scanSpecificSettings.setScanItems(new ArrayList<String>());
        for (String scanItem : scanItems) {
            if (scanItem == null)
                System.err.println("Warning, a scan item is null! Ignoring null item.");
            else if (scanItem.length() < 1)
                System.err.println("Warning, blank string given as scan item. Ignoring.");
            else
                m_scanSpecificSettings.addScanItem(scanItem);
        }
    }
    
    public String[] getScanItemsAsArray() {
        // Both settings objects are read on every call, so neither may be null here.
        String[] defaultScanSettings = m_defaultScanSettings.getScanItemsAsArray();
        String[] specificScanSettings = m_scanSpecificSettings.getScanItemsAsArray();
        // scan-specific items win over the defaults when there are any
        return specificScanSettings.length > 0 ? specificScanSettings : defaultScanSettings;
    }
    
    /**
     * These are only the default scan settings, not merged with the scan-specific settings.
     * Use ScanSettingsCombiner.getMergedScanSettings() to get the merged settings.
     * 
     * @return the default scan settings
     */
    public ScanSettings getDefaultScanSettings() {
        return m_defaultScanSettings;
    }
    
    /**
     * Does not perform a merge. Call ScanSettingsCombiner.getMergedScanSettings() to perform the merge
     * 
     * @param defaultScanSettings
     */
    public void setDefaultScanSettings(ScanSettings defaultScanSettings) {
        m_defaultScanSettings = defaultScanSettings;
    }
    
    public ScanSettings getScanSpecificSettings() {
        return m_scanSpecificSettings;
    }
    
    /**
     * Replaces the object that overrideScanItems writes into. Setting null makes overrideScanItems
     * and getScanItemsAsArray throw NullPointerException.
     */
    public void setScanSpecificSettings(ScanSettings scanSpecificSettings) {
        m_scanSpecificSettings = scanSpecificSettings;
    }
}
