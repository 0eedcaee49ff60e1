package com.open.openteach;

/**
 * The XML answers of the e-book server that the app reads.
 */
public enum XmlType {
	viewBookInfo, checkVersion
}
