package cn.com.obdarix.learningbarapp.dataresponse;

/**
 * Response type with no payload of its own; all parsing is inherited.
 */
public class NotResultResponse extends JsonAndXmlBusinessResponse {

	public NotResultResponse(String content) {
		super(content);
	}

}
