// Stand-in for the ActiveAndroid library (com.activeandroid), which no registry serves.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The table a model is stored in (the class's simple name when absent) and its id column. */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    String name();

    /** The name of the id column. */
    String id() default "Id";
}
