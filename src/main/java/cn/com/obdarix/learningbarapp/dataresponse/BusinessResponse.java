package cn.com.obdarix.learningbarapp.dataresponse;

import java.io.Serializable;

/**
 * Base of every reply: the body is parsed in the constructor, as JSON or as XML.
 */
public abstract class BusinessResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	protected boolean status;
	protected String code;
	protected String message;
	protected int totalRecords;
	protected boolean isJson;

	public BusinessResponse(String content, boolean isJson) {
		this.isJson = isJson;
		if (isJson) {
			jsonToObject(content);
		} else {
			XmlToObject(content);
		}
	}

	public abstract void jsonToObject(String jsonData);

	public abstract void XmlToObject(String xmlData);

	public boolean getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getTotalRecords() {
		return totalRecords;
	}

	/** The paging upper bound of list replies: the total the server reported. */
	public int getCurrentTotal() {
		return totalRecords;
	}
}
