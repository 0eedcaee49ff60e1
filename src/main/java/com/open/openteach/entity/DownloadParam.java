/*
 * Mutable holder of four request settings: answer type, URL, HTTP method and cookie. Every field
 * starts null, and each setter stores its argument unchanged, with no checks.
 */
package com.open.openteach.entity;

import com.open.openteach.XmlType;

/**
 * What an XmlDownloadThread fetches: which answer, from where, how, with which cookie.
 */
public class DownloadParam {
	private XmlType xmlType;
	private String downloadUrl;
	/**
	 * Kept as a plain string; nothing here checks it against the HTTP methods.
	 */
	private String requestMethod;
	private String cookie;

	public XmlType getXmlType() {
		return xmlType;
	}

	public void setXmlType(XmlType xmlType) {
		this.xmlType = xmlType;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getRequestMethod() {
		return requestMethod;
	}

	public void setRequestMethod(String requestMethod) {
		this.requestMethod = requestMethod;
	}

	public String getCookie() {
		return cookie;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}
}
