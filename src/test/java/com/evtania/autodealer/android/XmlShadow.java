/*
 * Registered as a shadow for Xml, it routes every Xml.parse(String, ContentHandler) call made in
 * tests through a JDK SAX reader.
 */
package com.evtania.autodealer.android;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Robolectric lacks Android's native Expat parser behind Xml.parse: the host parses with the
 * JDK's SAX parser instead, giving the handler the same namespace-aware events.
 */
@Implements(Xml.class)
public class XmlShadow {

	/**
	 * A new factory and reader per call keeps parses independent. IO and parser-setup failures are
	 * wrapped in SAXException because that is the only checked exception the replaced method
	 * declares.
	 */
	@Implementation
	public static void parse(String xml, ContentHandler contentHandler) throws SAXException {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			reader.setContentHandler(contentHandler);
			reader.parse(new InputSource(new StringReader(xml)));
		} catch (IOException | ParserConfigurationException e) {
			throw new SAXException(e);
		}
	}
}
