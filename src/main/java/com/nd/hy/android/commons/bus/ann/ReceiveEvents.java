package com.nd.hy.android.commons.bus.ann;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method of a registered receiver that {@link com.nd.hy.android.commons.bus.EventBus}
 * calls for the named events. The method takes no parameter, or one that receives the event data.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReceiveEvents {
    String[] name();
}
