package com.nd.sdp.uc.util;

/** The object UcComponent registers as the "sdp.uc" bridge of the app's web pages. */
public class UcJsInterface {
}
