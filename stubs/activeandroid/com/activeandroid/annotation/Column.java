// Stand-in for the ActiveAndroid library (com.activeandroid), which no registry serves.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A field stored as a column; collections and isJsonText fields are stored as JSON text. */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String name() default "";

    Class<?> collection() default Object.class;

    Class<?> element() default Object.class;

    boolean isJsonText() default false;
}
