package com.nd.smartcan.appfactory.script.hotfix;

/** Told when a light app page's files are ready. */
public interface LightAppUriPrepareListener {
}
