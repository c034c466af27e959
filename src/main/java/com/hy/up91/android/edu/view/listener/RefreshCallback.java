package com.hy.up91.android.edu.view.listener;

/**
 * Told which catalog the refresh-question dialog starts practice on.
 */
public interface RefreshCallback {
    void onCatalogSelected(int catalogId);
}
