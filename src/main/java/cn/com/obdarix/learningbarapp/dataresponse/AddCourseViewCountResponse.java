/*
 * Wraps the reply to raising a course's view count, parsed by the superclass.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

public class AddCourseViewCountResponse extends JsonAndXmlBusinessResponse {

    public AddCourseViewCountResponse(String jsonContent) {
        super(jsonContent);
    }

}
