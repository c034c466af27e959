/*
 * Shared string constants naming configuration keys such as component, properties and namespace;
 * the private constructor stops instances being made.
 */
package com.nd.smartcan.appfactory.Config;

public final class ConfigConstant {
	

	private ConfigConstant() {
	}
	
	public static final String COMPONENT = "component";
	
	public static final String KEY_PROPERTIES = "properties";
	
	public static final String PAGE_NAME = "page_name";
	
	public static final String NAME = "name";
	
	public static final String NAMESPACE = "namespace";
}
