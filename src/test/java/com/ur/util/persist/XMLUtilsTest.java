/*
 * Checks that XMLUtils.parse passes each element's attributes to every handler whose canHandle
 * accepts the element's local name, ignoring any namespace prefix, and that malformed input raises
 * XMLParseError wrapping the SAX error.
 */
package com.ur.util.persist;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.xml.sax.Attributes;
import org.xml.sax.SAXParseException;

class XMLUtilsTest {
	/**
	 * Accepts one element name and records the "name" attribute of each matching element.
	 */
	private static final class Collect implements XMLAttributeHandler {
		final String element;
		final List<String> values = new ArrayList<String>();

		Collect(String element) {
			this.element = element;
		}

		@Override
		public boolean canHandle(String elementName) {
			return element.equals(elementName);
		}

		@Override
		public void parseAttributes(Attributes attributes) {
			values.add(attributes.getValue("name"));
		}
	}

	@Test
	void handsAttributesToEveryHandlerOfTheLocalName() {
		Collect items = new Collect("item");
		Collect itemsToo = new Collect("item");
		Collect root = new Collect("root");
		// Both p:item and the unprefixed item match "item", and the element named other matches no
		// handler.
		XMLUtils.parse(stream("<p:root xmlns:p='urn:x' name='r'><p:item name='a'/><other name='o'/>"
				+ "<item name='b'/></p:root>"), items, root, itemsToo);
		assertEquals(Arrays.asList("a", "b"), items.values);
		assertEquals(Arrays.asList("a", "b"), itemsToo.values);
		assertEquals(Arrays.asList("r"), root.values);
	}

	@Test
	void malformedXmlGivesParseError() {
		Collect items = new Collect("item");
		XMLUtils.XMLParseError error = assertThrows(XMLUtils.XMLParseError.class,
				() -> XMLUtils.parse(stream("<root><item name='a'/>"), items));
		assertTrue(error.getCause() instanceof SAXParseException, String.valueOf(error.getCause()));
		// The item before the unclosed root was already handed over, so handlers see elements as
		// they are read, before the error.
		assertEquals(Arrays.asList("a"), items.values);
	}

	private static ByteArrayInputStream stream(String xml) {
		return new ByteArrayInputStream(xml.getBytes());
	}
}
