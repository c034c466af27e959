package com.nd.smartcan.appfactory.component;

/** A tab page told when its tab is tapped; {@code isChange} is false when it was already selected. */
public interface ItemOnClickListener {
    void itemOnClick(boolean isChange);
}
