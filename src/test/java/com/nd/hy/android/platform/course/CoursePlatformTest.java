/*
 * Checks that a course dialog fragment gets a Retrofit data layer built from the protocol config
 * passed to CoursePlatform.init. The config supplies the base URL, HTTP client, Jackson mapper and
 * request interceptor, and setup then runs on the application. After both calls, a
 * BaseCourseDialogFragment subclass is expected to return a data layer whose created API answers
 * with the body put on STAND_IN.
 */
package com.nd.hy.android.platform.course;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.hy.android.hermes.assist.HttpClientProvider;
import com.nd.hy.android.platform.course.data.protocol.CourseProtocolConfig;
import com.nd.hy.android.platform.course.data.util.ObjectMapperFactory;
import com.nd.hy.android.platform.course.view.CoursePlatform;
import com.nd.hy.android.platform.course.view.base.BaseCourseDialogFragment;
import com.up591.android.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import retrofit.RequestInterceptor;
import retrofit.client.Client;
import retrofit.http.GET;
import retrofit.http.Path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** After the app's course set-up, course screens get a data layer that reaches the course service. */
@RunWith(RobolectricTestRunner.class)
public class CoursePlatformTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    /**
     * A synchronous Retrofit GET whose id fills the path segment; the JSON body is mapped into a
     * Map.
     */
    interface CourseApi {
        @GET("/v1/courses/{id}")
        Map<String, Object> course(@Path("id") long id);
    }

    /**
     * A concrete subclass with no content view: the test only calls getDataLayer and never shows
     * the dialog.
     */
    public static class CourseDialog extends BaseCourseDialogFragment {
        @Override
        protected android.view.View createContentView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle state) {
            return null;
        }
    }

    @Test
    public void courseScreensGetTheDataLayerOfTheAppsProtocol() throws Exception {
        // The body for course 7; its title is the value read back at the end.
        STAND_IN.put("GET", "/v1/courses/7", "{\"course_id\":7,\"title\":\"会计基础\"}");
        CoursePlatform.init(RuntimeEnvironment.getApplication(), new CourseProtocolConfig() {
            @Override
            public String getBaseUrl() {
                return "http://courses.example";
            }

            @Override
            public Client getClient() {
                // Uses the app's shared HTTP client instead of a new one, so course requests go
                // through the same client as the rest of the app.
                return HttpClientProvider.getInstance().getClient();
            }

            @Override
            public ObjectMapper getObjectMapper() {
                return ObjectMapperFactory.create();
            }

            @Override
            public RequestInterceptor getRequestInterceptor() {
                // No headers or parameters are added to requests.
                return RequestInterceptor.NONE;
            }
        });
        // setup follows init; the data layer read below is expected to reflect the config given to
        // init.
        CoursePlatform.setup(RuntimeEnvironment.getApplication());

        CourseDialog screen = new CourseDialog();
        assertNotNull(screen.getDataLayer());
        // create builds the API from CourseApi, and course(7) becomes a GET of the course path on
        // the base URL.
        Map<String, Object> course = screen.getDataLayer().create(CourseApi.class).course(7);
        assertEquals("会计基础", course.get("title"));
    }
}
