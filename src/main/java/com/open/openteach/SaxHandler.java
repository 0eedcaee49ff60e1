package com.open.openteach;

import org.xml.sax.helpers.DefaultHandler;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

/**
 * Reads one XML answer of the e-book server. returnCode is the answer's <value> (0 = OK); it
 * stays -1 when there is no answer and is -2 when the XML can't be read.
 */
public abstract class SaxHandler extends DefaultHandler {
	protected int returnCode = -1;

	public int getReturnCode() {
		return returnCode;
	}

	/** What the answer tells (its type depends on the handler). */
	public abstract Object getInfos();

	public void parseXml(InputStream in) {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(in, this);
		} catch (Exception e) {
			returnCode = -2;
		}
	}
}
