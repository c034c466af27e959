package com.nd.android.lesson.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Typed text keeps its characters through the server: only emoji are escaped, and come back. */
public class AnswerCodecTest {

    @Test
    public void emojiAreEscapedAndRestored() {
        String typed = "五一路1号 \uD83C\uDFE0";
        String sent = AnswerCodec.encode(typed);
        assertEquals("五一路1号 [e:1f3e0]", sent);
        assertTrue(AnswerCodec.isEncoded(sent));
        assertEquals(typed, AnswerCodec.decode(sent));
    }

    @Test
    public void plainTextIsLeftAsTyped() {
        assertEquals("韩梅梅", AnswerCodec.encode("韩梅梅"));
        assertFalse(AnswerCodec.isEncoded("韩梅梅"));
    }
}
