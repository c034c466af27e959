package com.nd.android.commons.bus.inner.base;

import com.nd.android.commons.bus.inner.reader.AnnotationElementsReader;

import java.lang.annotation.Annotation;
import java.util.HashMap;

/**
 * Reads the elements of an annotation. Reading them straight from the annotation proxy's handler
 * (see {@link AnnotationElementsReader}) avoids a reflective call per element; where that is not
 * possible, {@link #hackSuccess()} is false and subclasses call the annotation's methods.
 */
public abstract class Ann<T extends Annotation> {
    private HashMap<String, Object> elements;

    protected Ann(T ann) {
        try {
            elements = AnnotationElementsReader.getElements(ann);
        } catch (Exception e) {
            elements = null;
        }
    }

    protected boolean hackSuccess() {
        return elements != null;
    }

    protected Object getElement(String name) {
        return elements.get(name);
    }

    protected void cleanup() {
        elements = null;
    }
}
