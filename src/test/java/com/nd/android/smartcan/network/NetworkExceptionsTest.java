/*
 * Checks how ClientResource reports two transport failures: a refused connection and a read that
 * times out. Each test points get() at a local port opened with ServerSocket, then checks the
 * ResourceException that comes out, whose cause holds the network layer's own exception.
 */
package com.nd.android.smartcan.network;

import com.nd.android.smartcan.network.exception.NoConnectionException;
import com.nd.android.smartcan.network.exception.TimeoutException;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The network layer's exceptions, as the rest layer passes them on (status 0: no HTTP answer). */
@RunWith(RobolectricTestRunner.class)
public class NetworkExceptionsTest {

    @Test
    public void aHostThatRefusesTheConnectionGivesNoConnection() throws Exception {
        int port;
        // Binding port 0 lets the OS pick a free port. Closing the socket at the end of this block
        // leaves that port with no listener, so the later connect is refused.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        try {
            new ClientResource("http://127.0.0.1:" + port + "/x").get();
            fail("nothing listens there");
        } catch (ResourceException e) {
            // Status 0 means no HTTP response arrived, which tells this case apart from a server
            // error.
            assertEquals(0, e.getStatus());
            assertTrue(e.getCause() instanceof NoConnectionException);
        }
    }

    @Test
    public void aServerThatDoesNotAnswerInTimeGivesATimeout() throws Exception {
        // The socket stays bound and listening, so the connect can succeed. Nothing ever accepts
        // or writes, though, so only the read can time out.
        try (ServerSocket silent = new ServerSocket(0)) {
            ClientResource resource = new ClientResource("http://127.0.0.1:" + silent.getLocalPort() + "/x");
            // A 300 ms read timeout makes the wait end quickly.
            resource.setReadTimeout(300);
            try {
                resource.get();
                fail("the server never answers");
            } catch (ResourceException e) {
                assertTrue(e.getCause() instanceof TimeoutException);
            }
        }
    }
}
