package com.nd.hy.android.hermes.frame.action;

import java.io.Serializable;

/**
 * A unit of work run off the main thread; its result goes to a {@link RequestCallback}.
 */
public interface Action<T extends Serializable> {
    T execute() throws Exception;
}
