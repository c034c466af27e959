package com.nd.smartcan.appfactory.nativejs.util;

import java.util.HashMap;

/** The parameter and result map that components and scripts pass each other with events. */
public class MapScriptable<K, V> extends HashMap<K, V> {
}
