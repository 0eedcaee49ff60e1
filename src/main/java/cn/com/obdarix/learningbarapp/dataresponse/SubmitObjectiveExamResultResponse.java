/*
 * Response type for a submitted objective exam result; parsing is inherited.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

public class SubmitObjectiveExamResultResponse extends
		JsonAndXmlBusinessResponse {

	public SubmitObjectiveExamResultResponse(String responseBody) {
		super(responseBody);
	}

}
