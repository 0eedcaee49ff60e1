/*
 * Response type for the total point computation; parsing is inherited.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

public class SummitComputeTotalPointResponse extends
		JsonAndXmlBusinessResponse {

	public SummitComputeTotalPointResponse(String responseBody) {
		super(responseBody);
	}

}
