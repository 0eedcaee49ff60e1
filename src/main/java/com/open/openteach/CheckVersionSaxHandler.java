/*
 * Collects the text of the value, version and downloadUrl elements from a version-check XML reply:
 * value goes to returnCode, and the other two fill one VersionInfo that getInfos returns.
 * startElement records the current local name and endElement clears it, so text outside these
 * elements is ignored.
 */
package com.open.openteach;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class CheckVersionSaxHandler extends SaxHandler{		

	 private String tagElement = null;
	 private VersionInfo versionInfo = new VersionInfo();
	 
	@Override
	public VersionInfo getInfos() {
		return versionInfo;
	}
	@Override
	public void startDocument() throws SAXException {
	}
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		tagElement = localName;
	}
	@Override
	public void characters(char[] ch, int start, int length)throws SAXException {
		if(tagElement != null){
			if(tagElement.equals("value"))
			{
				// Each characters call overwrites the field with only its own chunk, and
				// non-numeric value or version text makes parseInt throw NumberFormatException.
				returnCode = Integer.parseInt(String.copyValueOf(ch, start, length));
			} else if(tagElement.equals("version")){
				if(versionInfo!=null){
					versionInfo.version = Integer.parseInt(String.copyValueOf(ch, start, length));
				}
			} else if(tagElement.equals("downloadUrl")){
				if(versionInfo!=null){
					versionInfo.downloadUrl = String.copyValueOf(ch, start, length);
				}			
			}
		}		 
	}
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		tagElement = null;
	}
	@Override
	public void fatalError(SAXParseException e) throws SAXException {
		super.fatalError(e);
	}
	
	public class VersionInfo{		
		public int version;
		public String downloadUrl;
	}
}
