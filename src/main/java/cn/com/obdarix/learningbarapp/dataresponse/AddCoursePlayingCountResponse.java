/*
 * Wraps the reply to raising a course's play count; parsing is entirely inherited.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

public class AddCoursePlayingCountResponse extends JsonAndXmlBusinessResponse {

    public AddCoursePlayingCountResponse(String jsonContent) {
        super(jsonContent);
    }

}
