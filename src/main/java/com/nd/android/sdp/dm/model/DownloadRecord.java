/*
 * Mutable download record contract: URL, state, downloaded and total byte counts, name and flags;
 * path can be set here but not read.
 */
package com.nd.android.sdp.dm.model;

import com.nd.android.sdp.dm.state.State;

public interface DownloadRecord {
	int getFlags();
	void setFlags(int flags);
	String getUrl();
	void setUrl(String url);
	State getState();
	void setState(State state);
	long getDownloaded();
	void setDownloaded(long downloaded);
	String getName();
	void setName(String name);
	long getTotal();
	void setTotal(long total);
	void setPath(String path);
}
