/*
 * Public-course logout response that adds nothing beyond the constructor; parsing is fully
 * inherited.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

public class PublicCourseLogoutResponse extends JsonAndXmlBusinessResponse {

	public PublicCourseLogoutResponse(String content) {
		super(content);
	}
}
