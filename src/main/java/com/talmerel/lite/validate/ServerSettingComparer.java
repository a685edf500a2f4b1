package com.talmerel.lite.validate;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * This class compares the server url found in the project definition with
 * the server url defined in a .globalyzerrc in the user's home directory.
 *
 * Each url may be set only once.
 */
public class ServerSettingComparer
{
    private String m_projectDefinitionServerURL;
    private String m_globalyzerRCServerUrl;

    /**
     * Can be set once with a non-null value. A null argument leaves the field unset, so a later
     * call is still allowed.
     */
    public void setProjectDefinitionServerURLOnce(String projectDefinitionServerURL)
    {
        if( m_projectDefinitionServerURL != null )
            throw new RuntimeException("Internal Error in validation of the globalyzer server url." +
                                                       " project definition server url was internally" +
                                                       " re-set prior to comparison. No longer safe to compare" +
                                                       " against the value in the rc file." );
        m_projectDefinitionServerURL = projectDefinitionServerURL;
    }

    public void setGlobalyzerRCServerUrlOnce(String globalyzerRCServerUrl)
    {
        if( m_globalyzerRCServerUrl != null )
            throw new RuntimeException("Internal Error in validation of the globalyzer server url." +
                                                       " .globalyzerrc server url was internally" +
                                                       " re-set prior to comparison. No longer safe to compare" +
                                                       " against the value in the project definition file." );

        m_globalyzerRCServerUrl = globalyzerRCServerUrl;
    }



    /**
     * Only checks that .globalyzerrc exists in the user's home directory. Its contents are not
     * read here.
     */
    public boolean isRcFileFound()
    {
        return Files.exists(Paths.get(System.getProperty("user.home"), ".globalyzerrc"));
    }

    public boolean isServerSettingSameInProjDefAndGzrc()
    {
        // With no project definition url there is nothing to compare, so this counts as matching.
        if( m_projectDefinitionServerURL == null )
            return true;
        // An rc file that was found but never read has no url to match.
        if( m_globalyzerRCServerUrl == null )
            return false;
        String projectDefinitionServerUrl = m_projectDefinitionServerURL;
        String rcServerUrl = m_globalyzerRCServerUrl;
        if( !projectDefinitionServerUrl.endsWith("/") )
            projectDefinitionServerUrl += "/";
        if( !rcServerUrl.endsWith("/") )
            rcServerUrl += "/";
        return projectDefinitionServerUrl.equals(rcServerUrl);
    }
}
