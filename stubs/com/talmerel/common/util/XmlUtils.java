/*
 * Stand-in for the maker's common library (com.talmerel.common), which is not available: reads an
 * XML file into a SAX handler with the JDK's SAX parser.
 */
package com.talmerel.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlUtils {

    private XmlUtils() {}

    public static void readXmlFileIntoHandler(File file, DefaultHandler handler, boolean validating,
                                              String encoding, boolean namespaceAware)
            throws IOException, SAXException {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setValidating(validating);
        factory.setNamespaceAware(namespaceAware);
        try (InputStream input = new FileInputStream(file)) {
            InputSource source = new InputSource(input);
            source.setEncoding(encoding);
            factory.newSAXParser().parse(source, handler);
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        }
    }
}
