/*
 * Plain mutable download record with public fields. It can be built empty, filled from a
 * DownloadCursor row, or given URL, state, path, name and byte counts directly.
 */
package com.nd.android.sdp.dm.model;

import com.nd.android.sdp.dm.provider.download.DownloadCursor;
import com.nd.android.sdp.dm.state.State;

public class DownloadRecordImpl implements DownloadRecord {

	public String url;
	public State state;
	public long downloaded;
	public String path;
	public String name;
	public long total;
	public int flags;

	public DownloadRecordImpl() {

	}

	/**
	 * Copies one cursor row, converting the stored state int with State.fromInt.
	 */
	public DownloadRecordImpl(DownloadCursor cursor){
		this.url = cursor.getUrl();
		// The name comes from the cursor's path value, so name and path start out equal.
		this.name = cursor.getPath();
		this.state = State.fromInt(cursor.getState());
		this.downloaded = cursor.getProgress();
		this.total = cursor.getTotal();
		this.path = cursor.getPath();
		Integer flags = cursor.getFlags();
		// A null flags value from the cursor falls back to 0, and the Integer is unboxed only when
		// it is non-null.
		if (flags == null){
			this.flags = 0;
		} else {
			this.flags = flags;
		}
	}

	/**
	 * Flags are not set here and stay at their default of 0.
	 */
	public DownloadRecordImpl(String url, State state, String path,
			String name, long downloadedBytes, long totalBytes) {
		this.url = url;
		this.state = state;
		this.downloaded = downloadedBytes;
		this.path = path;
		this.name = name;
		this.total = totalBytes;
	}

	@Override
	public int getFlags() {
		return flags;
	}

	@Override
	public void setFlags(int flags) {
		this.flags = flags;
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public State getState() {
		return state;
	}

	@Override
	public void setState(State state) {
		this.state = state;
	}

	@Override
	public long getDownloaded() {
		return downloaded;
	}

	@Override
	public void setDownloaded(long downloaded) {
		this.downloaded = downloaded;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public long getTotal() {
		return total;
	}

	@Override
	public void setTotal(long total) {
		this.total = total;
	}

	@Override
	public void setPath(String path) {
		this.path = path;
	}
}
