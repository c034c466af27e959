/*
 * Plain holder for a log file's name, path and type, set and read through accessors with no
 * validation; all three start as null.
 */
package com.nd.ui.uploadlog;

public class LogEntry {

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFilePath() {
		return this.filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	private String fileName;

	private String filePath;


	private String type;


	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	

}
