/*
 * MainContainerActivity variant whose isOwnKeyHandling override always returns false.
 */
package com.nd.component;

public class SubMainContainerActivity extends MainContainerActivity {
	@Override
	boolean isOwnKeyHandling() {
		return false;
	}
}
