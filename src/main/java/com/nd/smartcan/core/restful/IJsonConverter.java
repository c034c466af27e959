package com.nd.smartcan.core.restful;

/** Turns a response's JSON text into the object the caller wants. */
public interface IJsonConverter {
    Object convert(String json) throws Exception;
}
