/*
 * Holds static helpers for the REST layer. They turn request fields into a TypedOutput body, read
 * response bodies as UTF-8 text, map JSON to objects, and turn a transport PerformException into a
 * ResourceException with the HTTP status and error body. genTypedOutput picks the kind of body by
 * a fixed order of its inputs. readFromInputStream serves both normal responses and
 * toResourceException. The app language is kept in one volatile static that any thread can set or
 * read.
 */
package com.nd.smartcan.core.restful;

import com.nd.android.smartcan.network.TypedOutput;
import com.nd.android.smartcan.network.exception.PerformException;
import com.nd.smartcan.commons.util.language.Json2Std;
import com.nd.smartcan.commons.util.logger.Logger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Helpers of the rest requests: request bodies, response text and JSON, errors. */
public final class ClientResourceUtils {

    private static final String TAG = "ClientResourceUtils";
    /**
     * Volatile so that request threads see the latest language without locking. It is null until
     * setAppLanguage is called.
     */
    private static volatile String sAppLanguage;

    private ClientResourceUtils() {
    }

    /** The app language that requests send (Accept-Language). */
    public static void setAppLanguage(String language) {
        sAppLanguage = language;
    }

    public static String getAppMafAcceptLanguage() {
        return sAppLanguage;
    }

    public static boolean isEmptyString(String str) {
        // Whitespace-only text counts as empty, e.g. "  " gives true.
        return str == null || str.trim().length() == 0;
    }

    /** "name=value; name2=value2", or null for no cookies. */
    public static String turnCookieListToString(List<NameValuePair> cookies) {
        if (cookies == null || cookies.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (NameValuePair cookie : cookies) {
            if (sb.length() > 0) {
                sb.append("; ");
            }
            // Names and values are joined as they are, without encoding: cookies a=1 and b=2 give
            // "a=1; b=2".
            sb.append(cookie.getName()).append('=').append(cookie.getValue());
        }
        return sb.toString();
    }

    /** The object as JSON text. */
    public static String turnObjectToJsonParams(Object obj) throws ResourceException {
        try {
            return Json2Std.getObectMapper().writeValueAsString(obj);
        } catch (Exception e) {
            // Status 0 marks a failure that never got an answer from the server, the same
            // convention toResourceException uses.
            throw new ResourceException(0, "cannot write JSON: " + e.getMessage(), e);
        }
    }

    /**
     * Turns the checked ResourceException into an unchecked IllegalArgumentException, so a body
     * that cannot be serialized fails the caller of genTypedOutput without a new checked type in
     * its signature.
     */
    private static String jsonOrNull(Object obj) {
        try {
            return turnObjectToJsonParams(obj);
        } catch (ResourceException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /**
     * The request body of the fields: files make a multipart form (with the map's fields); else the
     * string, else the object as JSON, else the map as JSON or as a form ({@link ParamsType#FORM}).
     * Null when there are no fields.
     */
    public static TypedOutput genTypedOutput(ParamsType type, String string, Object obj, Map<String, String> map,
                                             Map<String, File> files)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        // Files take priority over every other input. When files are present, string and obj are
        // ignored, and only the map's entries go along, as text parts ahead of the files.
        if (files != null && !files.isEmpty()) {
            return multipart(map, files);
        }
        if (string != null) {
            // The string is sent as given; only its content type follows the params type, and FORM
            // strings are not URL-encoded here.
            return bytes(type == ParamsType.FORM ? "application/x-www-form-urlencoded" : "application/json; charset=UTF-8", string);
        }
        if (obj != null) {
            String json = jsonOrNull(obj);
            return json == null ? null : bytes("application/json; charset=UTF-8", json);
        }
        if (map != null) {
            // Each key and value is URL-encoded and the pairs are joined with '&', so {a: "x y",
            // b: "1"} gives "a=x+y&b=1".
            if (type == ParamsType.FORM) {
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
                }
                return bytes("application/x-www-form-urlencoded", sb.toString());
            }
            String json = jsonOrNull(map);
            return json == null ? null : bytes("application/json; charset=UTF-8", json);
        }
        // With no files, string, object or map, the request has no body.
        return null;
    }

    private static String encode(String value) {
        try {
            // Java requires every platform to support UTF-8, so the fallback that returns the raw
            // value does not run in practice.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private static TypedOutput bytes(final String mimeType, String text) {
        // The text is encoded once up front, so length() reports bytes, not characters: "é" is one
        // char but two bytes.
        final byte[] data = text.getBytes(StandardCharsets.UTF_8);
        return new TypedOutput() {
            @Override
            public String mimeType() {
                return mimeType;
            }

            @Override
            public long length() {
                return data.length;
            }

            @Override
            public void writeTo(OutputStream out) throws IOException {
                out.write(data);
            }
        };
    }

    private static TypedOutput multipart(final Map<String, String> fields, final Map<String, File> files) {
        // The boundary is drawn once per body, so mimeType() and writeTo() always agree on it.
        final String boundary = UUID.randomUUID().toString();
        return new TypedOutput() {
            @Override
            public String mimeType() {
                return "multipart/form-data; boundary=" + boundary;
            }

            @Override
            public long length() {
                // The length is reported as -1 (unknown) because file sizes and header bytes are
                // not added up beforehand.
                return -1;
            }

            @Override
            public void writeTo(OutputStream out) throws IOException {
                if (fields != null) {
                    for (Map.Entry<String, String> field : fields.entrySet()) {
                        // Each text field becomes its own part. Names and values are written
                        // without escaping.
                        write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
                                + "\"\r\n\r\n" + field.getValue() + "\r\n");
                    }
                }
                for (Map.Entry<String, File> file : files.entrySet()) {
                    write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
                            + "\"; filename=\"" + file.getValue().getName()
                            + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                    // Each file is opened only while it is being copied, and the finally block
                    // closes it even if copying fails.
                    InputStream in = new FileInputStream(file.getValue());
                    try {
                        copy(in, out);
                    } finally {
                        in.close();
                    }
                    // The CRLF ends the file's bytes before the next boundary line.
                    write(out, "\r\n");
                }
                // The trailing "--" after the boundary ends the whole multipart body.
                write(out, "--" + boundary + "--\r\n");
            }
        };
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    /** The response body as UTF-8 text; null when there is none or it cannot be read. */
    public static String readFromInputStream(HttpResponse response) {
        // A null response and a response without an entity both count as no body.
        HttpEntity entity = response == null ? null : response.getEntity();
        if (entity == null) {
            return null;
        }
        try {
            InputStream in = entity.getContent();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                copy(in, out);
                // All bytes are collected before decoding, so a multibyte UTF-8 character split
                // across two reads still decodes correctly.
                return out.toString("UTF-8");
            } finally {
                // The content stream is closed whether or not reading succeeds.
                in.close();
            }
        } catch (IOException e) {
            Logger.w(TAG, "cannot read the response: " + e.getMessage());
            return null;
        }
    }

    public static <T> T stringToObj(String json, Class<T> clazz) throws ResourceException {
        try {
            return Json2Std.getObectMapper().readValue(json, clazz);
        } catch (IOException e) {
            // A parse failure becomes a ResourceException with status 0, so callers handle bad
            // bodies the same way as failed requests.
            throw new ResourceException(0, "cannot read " + clazz.getSimpleName() + " from the response", e);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T stringToObj(String json, IJsonConverter converter) throws ResourceException {
        try {
            // The cast is unchecked, so a converter that returns another type only fails with
            // ClassCastException where the caller uses the value as T.
            return (T) converter.convert(json);
        } catch (Exception e) {
            throw new ResourceException(0, "cannot convert the response", e);
        }
    }

    /** The failure as a {@link ResourceException}: the answer's HTTP status and error body, or status 0 when none came. */
    public static ResourceException toResourceException(PerformException exception) {
        HttpResponse response = exception.getResponse();
        // A missing response or status line gives 0, the mark for "no answer"; otherwise the HTTP
        // code is used, e.g. 404.
        int status = response == null || response.getStatusLine() == null ? 0 : response.getStatusLine().getStatusCode();
        // The PerformException's own message is used when present; without one the text is built
        // from the status, e.g. "status 404".
        ResourceException resourceException = new ResourceException(status,
                exception.getMessage() != null ? exception.getMessage() : "status " + status, exception);
        if (response != null) {
            // Reading the error body consumes the response entity. Once this is set,
            // ExtraErrorInfo's message, if it has one, becomes the exception's getMessage().
            resourceException.setExtraErrorInfo(new ExtraErrorInfo(readFromInputStream(response)));
        }
        return resourceException;
    }
}
