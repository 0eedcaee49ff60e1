/*
 * A SAX handler that collects each element's text and, at the element's end, stores it in the one
 * BookInfo it fills or, for value, in returnCode. Text is reset at every start and end so each
 * leaf element sees only its own characters.
 */
package com.open.openteach;

import com.open.openteach.entity.BookInfo;

import org.xml.sax.Attributes;

/**
 * Reads a viewBookInfo answer: <value> then the book's bookId, name, categoryId, categoryName and
 * smallLogo (its cover's address).
 */
public class BookInfoSaxHandler extends SaxHandler {
	private final BookInfo bookInfo = new BookInfo();
	private final StringBuilder text = new StringBuilder();

	@Override
	public BookInfo getInfos() {
		return bookInfo;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Clearing here drops the whitespace between a parent's opening tag and its first child.
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String value = text.toString().trim();
		// localName is filled because SaxHandler.parseXml makes the parser namespace-aware, so any
		// prefix on these names is ignored.
		if (localName.equals("value")) {
			// Text that is not a number throws NumberFormatException, which parseXml catches and
			// turns into returnCode -2; categoryId below behaves the same way.
			returnCode = Integer.parseInt(value);
		} else if (localName.equals("bookId")) {
			bookInfo.setBookId(value);
		} else if (localName.equals("name")) {
			bookInfo.setName(value);
		} else if (localName.equals("categoryId")) {
			bookInfo.setCategoryId(Integer.parseInt(value));
		} else if (localName.equals("categoryName")) {
			bookInfo.setCategoryName(value);
		} else if (localName.equals("smallLogo")) {
			bookInfo.setSmallLogo(value);
		}
		text.setLength(0);
	}
}
