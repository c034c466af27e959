/*
 * Jackson deserializer that turns a server_time value into epoch milliseconds. An integer token is
 * returned as is; any other token's text is normalised and then parsed against two
 * SimpleDateFormat patterns in turn.
 */
package com.nd.uc.account.internal.bean.serialize;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** Reads a server time, sent as ISO-8601 text (2017-05-04T10:20:30.000+0800) or as milliseconds, into milliseconds. */
public class ServiceTimeDeserialize extends JsonDeserializer<Long> {

    /**
     * Tried in order, with milliseconds first. A new SimpleDateFormat is built for each attempt,
     * so no instance is shared between threads.
     */
    private static final String[] FORMATS = {"yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ssZ"};

    @Override
    public Long deserialize(JsonParser parser, DeserializationContext context) throws IOException {
        // A float token such as 1.5 is not handled here; it falls through to text parsing and ends
        // in the IOException.
        if (parser.getCurrentToken() == JsonToken.VALUE_NUMBER_INT) {
            return parser.getLongValue();
        }
        // Rewrites the zone into the form Z accepts: a trailing "+08:00" becomes "+0800" and a
        // trailing "Z" becomes "+0000". For example, "2017-05-04T10:20:30Z" fails the first
        // pattern for lack of milliseconds and is read as UTC by the second.
        String text = parser.getText().trim().replaceAll("([+-]\\d\\d):(\\d\\d)$", "$1$2").replaceAll("Z$", "+0000");
        for (String format : FORMATS) {
            try {
                return new SimpleDateFormat(format, Locale.US).parse(text).getTime();
            } catch (ParseException ignored) {
                // the next format
            }
        }
        // Reached when neither pattern parses; the message carries the normalised text.
        throw new IOException("Unreadable server time: " + text);
    }
}
