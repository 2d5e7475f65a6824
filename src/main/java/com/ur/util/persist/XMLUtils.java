/*
 * Runs a SAX parse over a stream and passes the attributes of each element start to every handler
 * whose canHandle accepts the element's local name. Any setup or parse exception is wrapped in the
 * unchecked XMLParseError.
 */
package com.ur.util.persist;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLUtils {

    /**
     * Parses the stream with a namespace-aware SAX parser, so that localName is set, and hands each element's
     * attributes to the handlers. Any failure is wrapped in an {@link XMLParseError}.
     */
    public static void parse(InputStream input, XMLAttributeHandler... handlers) {
        try {
            final SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.newSAXParser().parse(input, new XMLAttributeHandlersContainer(handlers));
        } catch (Exception e) {
            throw new XMLParseError(e);
        }
    }

    private static final class XMLAttributeHandlersContainer extends DefaultHandler {

        private final XMLAttributeHandler[] handlers;

        public XMLAttributeHandlersContainer(XMLAttributeHandler... handlers) {
            this.handlers = handlers;
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            // Handlers are tried in the order given, and all that accept the name are called, so
            // one element can reach several handlers. Text content and end tags are ignored.
            for (final XMLAttributeHandler each : this.handlers) {
                if (each.canHandle(localName)) {
                    each.parseAttributes(attributes);
                }
            }
        }
    }

    public static class XMLParseError extends RuntimeException {
        public XMLParseError(Exception e) {
            super(e);
        }
    }
}
