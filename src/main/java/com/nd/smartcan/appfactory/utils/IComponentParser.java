package com.nd.smartcan.appfactory.utils;

import android.content.Context;

import com.nd.smartcan.appfactory.component.ComponentEntry;

import java.util.List;

/** Reads the component list from the component files of the config folder. */
public interface IComponentParser {
    void init(Context context, String componentPath, String writeComponentPath);

    List<ComponentEntry> getComponentEntries();
}
