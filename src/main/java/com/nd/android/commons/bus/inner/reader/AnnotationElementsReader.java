/*
 * Reads every element name and value of an annotation proxy into a map. It reflects into the
 * invocation handler's private elements array, then reads each entry's name field and calls its
 * validateValue method. The reflective handles are looked up once and kept in static fields.
 */
package com.nd.android.commons.bus.inner.reader;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;

public class AnnotationElementsReader {
	private static Field elementsField;
	private static Field nameField;
	private static Method validateValueMethod;

	public static HashMap<String, Object> getElements(final Annotation ann) throws Exception {
		final HashMap<String, Object> map = new HashMap<>();
		InvocationHandler invocationHandler = Proxy.getInvocationHandler(ann);
		// The cached handles are reused for any later annotation, so they assume the same handler
		// and element classes each time.
		if (elementsField == null) {
			elementsField = invocationHandler.getClass().getDeclaredField("elements");
			elementsField.setAccessible(true);
		}
		final Object[] elements = (Object[]) elementsField.get(invocationHandler);
		for (Object element : elements) {
			if (nameField == null) {
				Class<?> clz = element.getClass();
				nameField = clz.getDeclaredField("name");
				nameField.setAccessible(true);
				validateValueMethod = clz.getDeclaredMethod("validateValue");
				validateValueMethod.setAccessible(true);
			}
			String name = (String) nameField.get(element);
			Object value = validateValueMethod.invoke(element);
			map.put(name, value);
		}
		return map;
	}
}
