/*
 * Downloaders hand back a source's content as a stream that also carries its length, and Scheme
 * sorts a download URI by its prefix.
 */
package com.nd.smartcan.datatransfer.download;

import com.nd.smartcan.datatransfer.assist.ContentLengthInputStream;

import java.util.Locale;
import java.util.Map;

/** Opens the stream of a file to download, by its URI. */
public interface IFileDownloader {

    ContentLengthInputStream getStream(String uri, Object extra, Map<String, Object> headers) throws Exception;

    /** The scheme of a download URI. */
    enum Scheme {
        HTTP("http"), HTTPS("https"), FILE("file"), UNKNOWN("");

        private final String mScheme;

        Scheme(String scheme) {
            mScheme = scheme;
        }

        public static Scheme ofUri(String uri) {
            if (uri != null) {
                for (Scheme scheme : values()) {
                    if (scheme != UNKNOWN && uri.toLowerCase(Locale.US).startsWith(scheme.mScheme + "://")) {
                        return scheme;
                    }
                }
            }
            return UNKNOWN;
        }
    }
}
