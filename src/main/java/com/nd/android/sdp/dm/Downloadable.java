/*
 * Empty marker interface with no methods; implementing it adds no behavior.
 */
package com.nd.android.sdp.dm;

public interface Downloadable {
}
