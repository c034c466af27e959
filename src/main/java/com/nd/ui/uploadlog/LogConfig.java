/*
 * Holds the title, message and hint text, each of which starts as an empty string.
 */
package com.nd.ui.uploadlog;

public class LogConfig {
	public String title = "";
	public String message = "";
	public String hint = "";
}
