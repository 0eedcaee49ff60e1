/*
 * Unit tests for the response classes that parse server bodies, each built straight from a JSON
 * string. The LMS bodies carry isSuccess, Code, Message, Data and record counts, while the OBS
 * body carries success, error, message and payload. The tests cover a list with its total, a
 * failure message, a body that is not JSON, a count sent as a string, and the login payload.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BusinessResponseTest {

    @Test
    public void successCarriesListAndTotal() {
        // The second friend has jUserID 0 and jUserBaseID "9". The assertion below expects its
        // user id to come out as 9.
        GetFriendListResponse r = new GetFriendListResponse("{\"isSuccess\":true,\"Code\":\"\",\"Message\":\"\","
                + "\"totalRecords\":12,\"Data\":[{\"jUserID\":7,\"jUserName\":\"王五\"},{\"jUserID\":0,\"jUserBaseID\":\"9\"}]}");
        assertTrue(r.getStatus());
        assertEquals(12, r.getTotalRecords());
        // Both totals are 12 even though Data holds only two friends.
        assertEquals(12, r.getCurrentTotal());
        assertEquals(2, r.getFriendList().size());
        assertEquals("王五", r.getFriendList().get(0).getmUserName());
        assertEquals(9, r.getFriendList().get(1).getmUserID());
    }

    @Test
    public void failureCarriesMessage() {
        NotResultResponse r = new NotResultResponse("{\"isSuccess\":false,\"Code\":\"E1\",\"Message\":\"密码错误\"}");
        assertFalse(r.getStatus());
        assertEquals("密码错误", r.getMessage());
    }

    @Test
    public void bodyThatIsNotJson() {
        // A body that is not JSON leaves the status false and the message null.
        NotResultResponse r = new NotResultResponse("<html>502</html>");
        assertFalse(r.getStatus());
        assertEquals(null, r.getMessage());
        // registration answers a failure as a bare quoted string
        assertEquals("用户名已存在", new ReigstResponse("\"用户名已存在\"").getMessage());
    }

    @Test
    public void reviewCountSurvivesConstruction() {
        // totalCount arrives as the string "5" and must read back as the int 5.
        ThemeReviewListResponse r = new ThemeReviewListResponse("{\"isSuccess\":true,\"totalCount\":\"5\",\"Data\":[]}");
        assertEquals(5, r.getReviewTotalCount());
    }

    @Test
    public void obsEnvelopeWithPayload() {
        LoginObsResponse r = new LoginObsResponse("{\"success\":true,\"error\":\"\",\"message\":\"ok\","
                + "\"payload\":{\"id\":\"42\",\"face\":\"http://127.0.0.1:8080/f.png\",\"nickname\":\"小明\",\"token\":\"t1\"}}");
        assertTrue(r.getStatus());
        assertEquals("ok", r.getMessage());
        // The payload's id is read into user.userBaseID, and its token into user.token.
        assertEquals("42", r.user.userBaseID);
        assertEquals("t1", r.user.token);
    }
}
