package com.open.openteach;

/**
 * Gives the handler that reads each kind of XML answer.
 */
public class SaxHandlerFactory {
	private static final SaxHandlerFactory INSTANCE = new SaxHandlerFactory();

	public static SaxHandlerFactory getInstance() {
		return INSTANCE;
	}

	public SaxHandler newDefaultHandler(XmlType xmlType) {
		switch (xmlType) {
		case viewBookInfo:
			return new BookInfoSaxHandler();
		default:
			return new CheckVersionSaxHandler();
		}
	}
}
