/*
 * Response type for saving an unfinished exam task; parsing is inherited.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

public class SaveUnFinishExamTaskResultResponse extends
		JsonAndXmlBusinessResponse {

	public SaveUnFinishExamTaskResultResponse(String responseBody) {
		super(responseBody);
	}

}
