package com.nd.smartcan.appfactory.component;

/** One tab of the main container, as a language's tab config lists it. */
public class TabEntry {
}
