/*
 * Response type for setting a courseware study point; parsing is inherited.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

public class SetCoursewareStudyPointResponse extends
		JsonAndXmlBusinessResponse {

	public SetCoursewareStudyPointResponse(String responseBody) {
		super(responseBody);
	}

}
