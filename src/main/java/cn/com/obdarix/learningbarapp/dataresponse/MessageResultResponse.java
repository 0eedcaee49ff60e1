/*
 * Handles the reply to a posted message. Status, code and message come from
 * MessageJsonAndXmlBusinessResponse, and this class adds only the parseJsonDataObject hook, which
 * runs only when status is true.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

import cn.com.obdarix.learningbarapp.utils.JsonHelper;

import org.json.JSONObject;

/**
 * 留言的反馈
 * 
 * 
 */
public class MessageResultResponse extends MessageJsonAndXmlBusinessResponse {

	public MessageResultResponse(String content) {
		super(content);
	}

	@Override
	public void parseJsonDataObject(JSONObject jsonData) {
		super.parseJsonDataObject(jsonData);
		JSONObject dataObject = JsonHelper.getSubObject(jsonData, "payload");
	}

}
