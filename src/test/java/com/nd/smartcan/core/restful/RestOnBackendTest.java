/*
 * Tests the REST layer against answers stored on STAND_IN by HTTP method and path. Covered are a
 * PackProcessDao read, a 404 turned into DaoException, a URL template filled from bound arguments
 * with a JSON POST body, and a public file download stream. Before each test, startApp builds an
 * AppDelegate on the Robolectric application and binds ContentBaseUrl. That way every
 * ${ContentBaseUrl} template expands to one host prefix, whose /v0.1/ path the stored answers use.
 */
package com.nd.smartcan.core.restful;

import android.app.Application;

import com.nd.smartcan.content.dao.PackProcessDao;
import com.nd.smartcan.content.model.PackProcess;
import com.nd.smartcan.content.obj.download.FileDownLoaderByPublic;
import com.nd.smartcan.datatransfer.assist.ContentLengthInputStream;
import com.nd.smartcan.frame.AppDelegate;
import com.nd.smartcan.frame.dao.GlobalHttpConfig;
import com.nd.smartcan.frame.exception.DaoException;
import com.up591.android.StandIn;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** The rest layer (ClientResource, RestDao) talking to the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RestOnBackendTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    /**
     * Fixed ids make the query string that the DAO builds predictable, so its answer can be stored
     * ahead under that exact path.
     */
    private static final UUID SESSION = UUID.fromString("00000000-0000-0000-0000-000000000001");
    private static final UUID DENTRY = UUID.fromString("00000000-0000-0000-0000-000000000002");

    @Before
    public void startApp() {
        new AppDelegate((Application) RuntimeEnvironment.getApplication());
        GlobalHttpConfig.bindArgument("ContentBaseUrl", "http://cs.example/v0.1/");
    }

    @Test
    public void aContentDaoReadsTheServersAnswer() throws Exception {
        // The leading ?& and the order of session and dentryId must match the URL that
        // getPackProcess builds, or no stored answer matches and the call fails as in the 404
        // test.
        STAND_IN.put("GET", "/v0.1/dentries/actions/pack/process?&session=" + SESSION + "&dentryId=" + DENTRY,
                "{\"process\":60}");

        PackProcess process = new PackProcessDao().getPackProcess(DENTRY, SESSION, null);

        assertEquals(60, process.getProcess());
    }

    @Test
    public void aServerErrorKeepsItsStatusAndBody() throws Exception {
        try {
            // A random dentry id gives a path with no stored answer, for which the test expects
            // status 404 and an error body of {}.
            new PackProcessDao().getPackProcess(UUID.randomUUID(), SESSION, null);
            fail("no answer is stored for this dentry");
        } catch (DaoException e) {
            assertEquals(404, e.getStatus());
            assertEquals("{}", e.getExtraErrorInfo().getJson());
        }
    }

    @Test
    public void boundArgumentsFillTheUrlAndTheBodyIsSentAsJson() throws Exception {
        STAND_IN.put("POST", "/v0.1/notes/7", "{}");
        ClientResource resource = new ClientResource("${ContentBaseUrl}notes/${id}");
        resource.bindArgument("id", 7);
        // ${id}, bound to 7 here, and ${ContentBaseUrl}, bound globally in startApp, are both
        // expanded in getURI before any request is made.
        assertEquals("http://cs.example/v0.1/notes/7", resource.getURI());
        resource.addField(java.util.Collections.singletonMap("text", "hello"));

        resource.post();

        // The POST is read back with a GET on the same path, which shows that addField's map went
        // out as the JSON object.
        assertEquals("{\"text\":\"hello\"}", new ClientResource("${ContentBaseUrl}notes/7").get());
    }

    @Test
    public void aPublicFileDownloadsFromTheContentServicesHost() throws Exception {
        STAND_IN.put("GET", "/v0.1/static/lesson/notes", "{\"page\":1}");

        ContentLengthInputStream stream = new FileDownLoaderByPublic("lesson")
                .getStream("static/lesson/notes", null, java.util.Collections.<String, Object>singletonMap("X-Test", "1"));

        // The body {"page":1} is ten characters long, which is the length the stream must report.
        assertEquals(10, stream.getLength());
        assertEquals("{\"page\":1}", new String(org.apache.commons.io.IOUtils.toByteArray(stream), StandardCharsets.UTF_8));
    }
}
