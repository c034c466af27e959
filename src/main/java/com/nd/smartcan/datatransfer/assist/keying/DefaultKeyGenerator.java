package com.nd.smartcan.datatransfer.assist.keying;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The task id is the MD5 (hex) of the source, or of the source and the local path. */
public class DefaultKeyGenerator implements IKeyGenerator {

    @Override
    public String generate(String key, String path, boolean includePath) {
        String text = includePath ? key + "|" + path : key;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
