/*
 * Declares an empty public class with no members.
 */
package com.nd.sdp.uc.util;

public class Placeholder {
}
