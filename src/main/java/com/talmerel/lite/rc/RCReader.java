/*
 * Reads a plain-text settings file of "key value" lines and copies the values into a
 * ProjectDetails. Each trimmed line that is blank or starts with '#' is skipped, and any other
 * line is split at its first space into a case-insensitive key and a value. Reading stops with an
 * IOException if the file can't be read, a line has no value, a key is unknown, or username,
 * password or server is missing.
 */
package com.talmerel.lite.rc;

import com.talmerel.lite.project.data.project.ProjectDetails;
import com.talmerel.lite.validate.ServerSettingComparer;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

public class RCReader {
    private final Path m_rcFilePath;
    private final ServerSettingComparer m_serverSettingComparer;

    public RCReader(ServerSettingComparer serverSettingComparer) {
        // The default file is .globalyzerrc in the user's home directory.
        m_rcFilePath = Paths.get(System.getProperty("user.home"), ".globalyzerrc");
        m_serverSettingComparer = serverSettingComparer;
    }

    public RCReader(ServerSettingComparer serverSettingComparer, Path rcFilePath) {
        m_rcFilePath = rcFilePath;
        m_serverSettingComparer = serverSettingComparer;
    }

    public boolean canReadRcFile() {
        return Files.isReadable(m_rcFilePath);
    }

    public void validateRcFileAndReadIntoProjectDetails(ProjectDetails projectDetails) throws IOException {
        boolean serverSet = false;
        boolean userSet = false;
        boolean passwordSet = false;
        if (!canReadRcFile())
            throw new IOException("Error: cannot read .globalyzerrc at " + m_rcFilePath);
        Charset charset = Charset.forName("UTF-8");
        List<String> lines = Files.readAllLines(m_rcFilePath, charset);
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty())
                continue;
            if (line.matches(" *#.*"))
                continue;
            String[] keyValue = line.split(" ", 2);
            String key = keyValue[0];
            key = key.trim();
            // After trimming, a line without a space is a lone key.
            if (line.indexOf(' ') == -1)
                throw new IOException("Error in .globalyzerrc file. Nonexistant value associated with key '" + key + "'.");
            String value = keyValue[1];
            if (value == null)
                throw new IOException("Error in .globalyzerrc file. Nonexistant value associated with key '" + key + "'.");
            // One leading and one trailing quote are removed independently, so "'pa ss'" becomes
            // pa ss.
            value = value.trim().replaceAll("^[\"']|[\"']$", "");

            // A repeated key is set again, so the last line wins, and the comparer is called for
            // every server line.
            switch (key.toLowerCase()) {
                case "username":
                    userSet = true;
                    projectDetails.setUserName(value);
                    break;
                case "password":
                    passwordSet = true;
                    projectDetails.setPassword(value);
                    break;
                case "server":
                    serverSet = true;
                    projectDetails.setServer(value);
                    m_serverSettingComparer.setGlobalyzerRCServerUrlOnce(value);
                    break;
                case "proxy-user":
                    projectDetails.setProxyUser(value);
                    break;
                case "proxy-password":
                    projectDetails.setProxyPassword(value);
                    break;
                case "proxy-host":
                    projectDetails.setProxyHost(value);
                    break;
                case "proxy-port":
                    projectDetails.setProxyPort(value);
                    break;
                default:
                    throw new IOException("Error in .globalyzerrc file. Unknown key '" + key + "'.");
            }
        }
        // The check runs after the whole file, so key order doesn't matter, and proxy keys stay
        // optional.
        if (!userSet || !passwordSet || !serverSet)
            throw new IOException("Error in .globalyzerrc file. Username, password, and server are all required.");
    }

}
