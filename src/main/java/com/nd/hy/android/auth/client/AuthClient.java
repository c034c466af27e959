/*
 * Sends JSON requests to the sign-in service and stores the returned session and verification
 * image URL in AuthProvider, so a later call can send them back. login posts the credentials and
 * stores the token only when the answer carries no message. fetchIdentifyCodeUrl asks for a new
 * verification image. Both go through request, which turns HTTP errors and answers with a "code"
 * field into an IOException.
 */
package com.nd.hy.android.auth.client;

import android.content.Context;
import android.net.Uri;

import com.nd.hy.android.auth.auth.AuthProvider;
import com.nd.hy.android.auth.model.AuthResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Client of the AUC sign-in service. The login stores what the server answers (token, session,
 * verification image URL) in the AuthProvider of the given context.
 */
public class AuthClient {
    private static final String BASE_URL = "http://auc.example/v1/";

    /**
     * Blocking: run it off the main thread. A refused login throws with the server's message; an
     * accepted request that still needs a verification code answers with a message and its image URL.
     */
    public AuthResult login(Context context, String userName, String password, int appId, String appClient,
                            String identifyCode, String session, String solution, String customSolutionCode) {
        AuthProvider provider = new AuthProvider(context);
        try {
            JSONObject body = new JSONObject()
                    .put("login_name", userName).put("password", password)
                    .put("app_id", appId).put("app_client", appClient)
                    .put("identify_code", identifyCode).put("session", session)
                    .put("solution", solution).put("custom_solution_code", customSolutionCode);
            JSONObject answer = request("POST", BASE_URL + "tokens", body);
            // The server's session replaces the one sent; when the answer has none, the one sent
            // is stored.
            provider.setSession(answer.optString("session", session));
            // Stored even when absent, which replaces any earlier image URL with null.
            provider.setIdentifyCodeUrl(answer.optString("identify_code_url", null));
            String error = answer.optString("message", null);
            // An answer with a message is a refused login. The token is stored only when there is
            // no message, and the message goes back in the AuthResult.
            if (error == null) {
                provider.setAucToken(answer.optString("access_token", ""));
            }
            return new AuthResult(error);
        } catch (JSONException | IOException e) {
            // Network and JSON failures, including the error answers thrown by request, are
            // rethrown unchecked with their message.
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public String fetchIdentifyCodeUrl(Context context, int appId, String solution, String session) throws Exception {
        Uri.Builder builder = Uri.parse(BASE_URL + "identify_codes").buildUpon()
                .appendQueryParameter("app_id", String.valueOf(appId))
                .appendQueryParameter("solution", solution);
        // A null session is left out of the query.
        if (session != null) {
            builder.appendQueryParameter("session", session);
        }
        Uri uri = builder.build();
        JSONObject answer = request("GET", uri.toString(), null);
        String url = answer.optString("url", null);
        AuthProvider provider = new AuthProvider(context);
        // Same rule as login: the answer's session wins, otherwise the one passed in is stored.
        provider.setSession(answer.optString("session", session));
        provider.setIdentifyCodeUrl(url);
        return url;
    }

    /** Returns the answer's JSON; an error (status, or an answer with an error "code") throws with its "message". */
    private static JSONObject request(String method, String url, JSONObject body) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            // For status 400 and up the body comes from the error stream, so the server's error
            // JSON can still be parsed.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            if (in != null) {
                byte[] chunk = new byte[4096];
                // Copies the body in 4 KB chunks until the end of the stream.
                for (int n; (n = in.read(chunk)) > 0; ) {
                    buffer.write(chunk, 0, n);
                }
                in.close();
            }
            String text = buffer.toString("UTF-8").trim();
            // An empty body becomes an empty object, so a success without a body still returns
            // normally.
            JSONObject answer = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            if (status >= 400 || answer.has("code")) {
                // Example: status 401 with {"message":"bad password"} throws IOException("bad
                // password"); status 500 with no body throws "HTTP 500".
                throw new IOException(answer.optString("message", "HTTP " + status));
            }
            return answer;
        } finally {
            // Runs whether the request succeeded or threw.
            connection.disconnect();
        }
    }
}
