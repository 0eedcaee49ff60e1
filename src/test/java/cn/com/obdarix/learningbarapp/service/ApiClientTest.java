/*
 * Calls ApiClient against the local back end, started once for the class, and checks the parsed
 * replies. Each request hands its result to a Reply, an OBNetworkCallback that stores either the
 * response or the failure message. await polls until one of them is set, so the tests read results
 * only after the asynchronous call has finished. The second test checks that cancelling the
 * requests tied to one context keeps their callback from firing, while a request made on the
 * application context still completes.
 */
package cn.com.obdarix.learningbarapp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import cn.com.obdarix.learningbarapp.PhoneHelper;
import cn.com.obdarix.learningbarapp.dataresponse.BusinessResponse;
import cn.com.obdarix.learningbarapp.dataresponse.GetPublicCoursesResponse;
import cn.com.obdarix.learningbarapp.dataresponse.SearchPublicCoursesResponse;
import cn.com.obdarix.learningbarapp.utils.OBNetworkCallback;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    /** Records what OBNetworkCallback hands on, as a screen's callback does. */
    static class Reply extends OBNetworkCallback<BusinessResponse> {
        BusinessResponse response;
        String failure;

        @Override
        public void onOBSuccess(BusinessResponse response) {
            this.response = response;
        }

        @Override
        public void onOBFail(String message, boolean isNetworkError) {
            // super runs first, so the base class's own failure handling happens as it would for a
            // screen, before the message is recorded.
            super.onOBFail(message, isNetworkError);
            failure = message;
        }

        Reply await() {
            // Waits up to 15 seconds. A failure also ends the wait, and it leaves response null
            // for the caller.
            assertTrue(PhoneHelper.until(() -> response != null || failure != null, 15000));
            return this;
        }
    }

    @BeforeClass
    public static void backEnd() {
        PhoneHelper.startBackEnd();
    }

    private static ApiClient api() {
        // Every call builds its client from the Robolectric application, so these requests are
        // tied to no activity.
        return ApiClient.apiService(RuntimeEnvironment.getApplication());
    }

    @Test
    public void publicCoursesArePagedAndGrouped() {
        Reply search = new Reply();
        api().retrivePublicCourses(2, "", -1, -1, 2, 4, search);
        SearchPublicCoursesResponse page2 = (SearchPublicCoursesResponse) search.await().response;
        // The back end holds 6 matching public courses in all, and the page that comes back lists
        // 2 of them.
        assertEquals(6, page2.getTotalRecords());
        assertEquals(2, page2.getSerachCourses().size());

        Reply home = new Reply();
        // The form without query arguments fetches the home page grouping, with recommended and
        // fine courses in separate lists.
        api().retrivePublicCourses(home);
        GetPublicCoursesResponse courses = (GetPublicCoursesResponse) home.await().response;
        assertEquals(3, courses.getRecommendCourses().size());
        assertEquals(2, courses.getFineCourses().size());
    }

    @Test
    public void cancelledContextGetsNoReply() {
        Context screen = Robolectric.buildActivity(Activity.class).setup().get();
        Reply dropped = new Reply();
        ApiClient.apiService(screen).GetOBVersionInfo(dropped);
        // Cancelled straight after the request is made, before its reply can arrive.
        ApiClient.apiService(screen).cancelRunningTaskForContext(screen);
        Reply kept = new Reply();
        api().GetOBVersionInfo(kept);
        // Waiting for the request on the application context shows the back end is answering, and
        // the 500 ms wait below gives any late reply to the cancelled request time to arrive
        // before the nulls are checked.
        kept.await();
        // The condition never holds, so this only lets 500 ms pass; its result is not checked.
        PhoneHelper.until(() -> false, 500);
        assertNull(dropped.response);
        assertNull(dropped.failure);
    }
}
