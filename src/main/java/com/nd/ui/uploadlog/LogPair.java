/*
 * Pair of two strings set once in the constructor and read back through getters.
 */
package com.nd.ui.uploadlog;

public class LogPair {
	public LogPair(String first, String second){
		this.second = second;
		this.first = first;

	}
	private String first;
	private String second;
	public String getFirst(){
		return this.first;
	}
	public String getSecond(){
		return this.second;
	}
}
