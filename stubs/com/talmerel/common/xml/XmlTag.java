/*
 * Stand-in for the maker's common library (com.talmerel.common), which is not available: an
 * element of an XML file, known by its tag name.
 */
package com.talmerel.common.xml;

public interface XmlTag {

    String getTagName();
}
