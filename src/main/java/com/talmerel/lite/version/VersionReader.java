/*
 * Builds the Lite version string once, at construction, from the core version reported by
 * GlobalyzerAPI and a build number read from a classpath properties file. If that file is missing
 * or cannot be read, the constructor stores "not found." instead. The stored string is then
 * returned as is, printed, or cut down to its core part, and main prints it.
 */
package com.talmerel.lite.version;

import com.talmerel.api.GlobalyzerAPI;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * This class reads the current version of globalyzer lite
 * and can print that version to stdout.
 */

public class VersionReader
{
    private final String m_liteVersionNumber;

    public VersionReader()
    {
        // read the lite-specific version file and append its build
        // number to the core version.

        final ClassLoader systemClassLoader = ClassLoader.getSystemClassLoader();
        // The system class loader must find this file on the application classpath; a null stream
        // means it is absent, and the constructor returns early.
        final InputStream propertiesStream = systemClassLoader.
                getResourceAsStream("com/talmerel/version.properties");
        if( propertiesStream == null )
        {
            System.err.println("Error: Could not load version number.");
            m_liteVersionNumber = "not found.";
            return;
        }
        // The stream is closed whether or not loading succeeds.
        try( propertiesStream )
        {
            m_properties.load(propertiesStream);
        }
        catch( IOException e )
        {
            System.err.println("Error: Could not load version number.");
            m_liteVersionNumber = "not found.";
            return;
        }

        final String coreVersion = GlobalyzerAPI.getCoreVersionWithBuildNumber();
        final String liteBuildVersion = valueOrNotFound("lite.version.build");

        if( liteBuildVersion == null )
            System.err.println("Error: Could not load full version number");

        m_liteVersionNumber = coreVersion + "." + liteBuildVersion;
    }

    /**
     * A missing property comes back as "(not found)" rather than null, so the joined version
     * string shows a readable placeholder.
     */
    private String valueOrNotFound(String propertyName)
    {
        if( propertyName == null || m_properties == null )
            return "(not found)";

        final String propertyValue = m_properties.getProperty(propertyName);
        if( propertyValue == null )
            return "(not found)";
        return propertyValue;
    }

    public String getVersion()
    {
        return m_liteVersionNumber;
    }

    public void printVersion()
    {
        System.out.println("Globalyzer Lite Version: " + m_liteVersionNumber);
    }

    public String getCoreVersion()
    {
        String coreVersion = m_liteVersionNumber;
        // The core version is the part before the '_'; a version without one is returned whole.
        int underscore = coreVersion.indexOf('_');
        // For "1.2_3.4", indexOf gives 3, so "1.2" is returned.
        return (underscore == -1) ? coreVersion : coreVersion.substring(0, underscore);
    }

    /**
     * This field's initializer runs before the constructor body, because field initializers
     * execute ahead of it, so the constructor can load into it even though it is declared further
     * down.
     */
    private final Properties m_properties = new Properties();

    public static void main(String[] args)
    {
        new VersionReader().printVersion();
    }
}
