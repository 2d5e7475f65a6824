/*
 * Parses the SAX attributes of XML elements whose names it accepts.
 */
package com.ur.util.persist;

import org.xml.sax.Attributes;

public interface XMLAttributeHandler {

    boolean canHandle(String elementName);

    void parseAttributes(Attributes attributes);
}
