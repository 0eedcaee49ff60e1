/*
 * Response type for setting courseware study status; parsing is inherited.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

public class SetCoursewareStudyStatusResponse extends
		JsonAndXmlBusinessResponse {

	public SetCoursewareStudyStatusResponse(String responseBody) {
		super(responseBody);
	}

}
