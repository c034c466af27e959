/*
 * Wraps a ReceiveEvents annotation and exposes its name element as the names array, read through
 * getElement when hackSuccess() is true and from name() otherwise.
 */
package com.nd.android.commons.bus.inner.bus;

import com.nd.android.commons.bus.ann.ReceiveEvents;
import com.nd.android.commons.bus.inner.base.Ann;

public final class ReceiveEventsAnn extends Ann<ReceiveEvents> {

	public static boolean isEmpty(final CharSequence str) {
		return str == null || str.length() == 0;
	}

	public final String[] names;

	public ReceiveEventsAnn(final ReceiveEvents ann) {
		super(ann);
		String[] _names;
		if (hackSuccess()) {
			_names = (String[]) getElement("name");
			cleanup();
		} else {
			_names = ann.name();
		}
		// A lone empty entry, e.g. {""}, becomes a zero-length array.
		final boolean empty = _names.length == 1 && isEmpty(_names[0]);
		if (empty) {
			names = new String[0];
		} else {
			names = _names;
		}
	}

}
