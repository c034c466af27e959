package com.nd.smartcan.appfactory.businessInterface;

import com.nd.smartcan.appfactory.component.ComponentEntry;

import java.util.List;

/** Gives the component list of a language, when the app's language changes. */
public interface IComponentEntryInterface {
    List<ComponentEntry> getComponentEntryList(String language);
}
