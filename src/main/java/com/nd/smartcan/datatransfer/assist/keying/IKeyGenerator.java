package com.nd.smartcan.datatransfer.assist.keying;

/** Makes the id of a transfer task from its source and its local path. */
public interface IKeyGenerator {
    String generate(String key, String path, boolean includePath);
}
