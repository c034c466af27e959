/*
 * Sends one NetworkRequest through an HttpURLConnection and turns the reply into an Apache
 * HttpResponse whose entity holds the whole body in memory. execute loops over executeOnce, which
 * applies the timeouts, method, authorization, headers and body, then reads the status, headers
 * and body. executeOnce throws NetworkException for any non-2xx status. Connection failures become
 * TimeoutException or NoConnectionException and are retried after the policy's delay. The
 * credentials are fixed for each instance.
 */
package com.nd.android.smartcan.network;

import android.util.Base64;

import com.nd.android.smartcan.network.exception.NetworkException;
import com.nd.android.smartcan.network.exception.NoConnectionException;
import com.nd.android.smartcan.network.exception.PerformException;
import com.nd.android.smartcan.network.exception.TimeoutException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * A {@link NetworkClient} over {@link HttpURLConnection}; subclasses may open the connections
 * another way ({@link #createConnection}). Tries that get no answer are repeated as the request's
 * retry policy says.
 */
public class NetworkClientOkImpl implements NetworkClient {

    /**
     * Null means no Authorization header is added.
     */
    private final Credentials mCredentials;

    public NetworkClientOkImpl() {
        this(null);
    }

    public NetworkClientOkImpl(Credentials credentials) {
        mCredentials = credentials;
    }

    /**
     * A hook for subclasses; each try opens a fresh connection through it.
     */
    public HttpURLConnection createConnection(URL url) throws IOException {
        return (HttpURLConnection) url.openConnection();
    }

    @Override
    public HttpResponse execute(NetworkRequest request) throws PerformException {
        int attempts = request.getRetryPolicy().getRetryAttempts();
        // Total tries are the retry attempts plus one: with 2 attempts, tries 0, 1 and 2 run and
        // the third failure is thrown.
        for (int attempt = 0; ; attempt++) {
            try {
                return executeOnce(request);
            } catch (PerformException e) {
                // a server's answer is final; only failures to get one are tried again
                if (e.hasResponse() || attempt >= attempts) {
                    throw e;
                }
                try {
                    Thread.sleep(request.getRetryPolicy().getRetryDelay());
                } catch (InterruptedException interrupted) {
                    // The interrupt flag is restored, and the last failure is thrown instead of
                    // retrying.
                    Thread.currentThread().interrupt();
                    throw e;
                }
            }
        }
    }

    private HttpResponse executeOnce(NetworkRequest request) throws PerformException {
        HttpURLConnection connection = null;
        try {
            connection = createConnection(new URL(request.getUrl()));
            connection.setConnectTimeout(request.getConnectTimeout());
            connection.setReadTimeout(request.getReadTimeout());
            // Redirects are not followed, so a 3xx status reaches the caller as a
            // NetworkException.
            connection.setInstanceFollowRedirects(false);
            // HttpURLConnection rejects PATCH as a method name, so PATCH goes out as POST with an
            // override header.
            connection.setRequestMethod(request.getMethod() == NetworkRequest.PATCH ? "POST" : request.getMethodName());
            if (request.getMethod() == NetworkRequest.PATCH) {
                connection.setRequestProperty("X-HTTP-Method-Override", "PATCH");
            }
            if (mCredentials != null) {
                String basic = mCredentials.getUserName() + ":" + mCredentials.getPassword();
                // NO_WRAP keeps the Base64 text free of line breaks inside the header value.
                connection.setRequestProperty("Authorization",
                        "Basic " + Base64.encodeToString(basic.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
            }
            // These are set after Authorization, so a request header of that name replaces the one
            // built from the credentials.
            for (Header header : request.getHeaders()) {
                connection.setRequestProperty(header.getName(), header.getValue());
            }
            TypedOutput body = request.getBody();
            if (body != null) {
                connection.setDoOutput(true);
                // This is set after the request headers, so the body's type wins over a
                // Content-Type header.
                connection.setRequestProperty("Content-Type", body.mimeType());
                OutputStream out = connection.getOutputStream();
                body.writeTo(out);
                out.close();
            }
            int status = connection.getResponseCode();
            BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, connection.getResponseMessage());
            for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                // HttpURLConnection lists the status line under a null key, and it is already in
                // the response.
                if (entry.getKey() != null) {
                    for (String value : entry.getValue()) {
                        response.addHeader(entry.getKey(), value);
                    }
                }
            }
            // getInputStream throws for statuses of 400 and up, so error bodies come from the
            // error stream; that stream may be null, which yields an empty body.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayEntity entity = new ByteArrayEntity(in == null ? new byte[0] : readAll(in));
            entity.setContentType(connection.getContentType());
            response.setEntity(entity);
            // Integer division keeps the hundreds digit: 204 passes, while 304 or 404 is thrown
            // with the full response attached.
            if (status / 100 != 2) {
                throw new NetworkException(response);
            }
            return response;
        } catch (SocketTimeoutException e) {
            throw new TimeoutException(e);
        } catch (UnknownHostException e) {
            throw new NoConnectionException(e);
        } catch (IOException e) {
            throw new NoConnectionException(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // The stream is closed whether or not reading fails.
            in.close();
        }
    }
}
