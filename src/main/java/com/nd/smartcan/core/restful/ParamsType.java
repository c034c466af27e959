package com.nd.smartcan.core.restful;

/** How a request's fields are sent: as JSON or as an HTML form. Added files always go as a multipart form. */
public enum ParamsType {
    JSON, FORM
}
