package com.talmerel.lite.project.xml;

import javax.xml.transform.stream.StreamSource;

/**
 * Gives the schema that every project definition file is validated against. It is a resource
 * beside this class.
 */
public class SchemaSourceFactory {

    private static final String s_schemaName = "ProjectDefinition.xsd";

    public StreamSource getSchemaAsStreamSource() {
        return new StreamSource(getClass().getResource(s_schemaName).toString());
    }
}
