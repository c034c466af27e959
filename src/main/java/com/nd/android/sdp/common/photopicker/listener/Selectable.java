/*
 * Lets an object report whether it may currently be selected.
 */
package com.nd.android.sdp.common.photopicker.listener;

public interface Selectable {
	boolean isSelectable();
}
