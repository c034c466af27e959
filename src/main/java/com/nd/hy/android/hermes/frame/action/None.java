package com.nd.hy.android.hermes.frame.action;

import java.io.Serializable;

/** Result of an action that returns nothing. */
public final class None implements Serializable {
    public static final None NONE = new None();
}
