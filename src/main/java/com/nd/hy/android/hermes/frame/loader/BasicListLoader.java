/*
 * The LoaderManager calls onCreateLoader, which builds a ListLoader from the model type and
 * whatever selection was set so far. That loader runs a Select query on a worker thread.
 * onLoadFinished then passes the rows to whichever of the callback or the update listener the
 * constructor set. The loader watches the model's content URI and queries again on each change
 * until it is reset.
 */
package com.nd.hy.android.hermes.frame.loader;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.activeandroid.Model;
import com.activeandroid.content.ContentProvider;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.hy.android.hermes.frame.loader.query.LoaderKeys;

import java.util.List;

/**
 * Loader callbacks that read the stored rows of one model class (all, or those matching a where
 * clause) off the main thread and hand them to the callback, and again whenever the table changes.
 */
public class BasicListLoader<T extends Model> implements LoaderManager.LoaderCallbacks<List<T>> {

    private final Class<T> type;
    private final NoteLoaderCallback<List<T>> callback;
    private final LoaderUpdateListener<List<T>> updateListener;
    private String selection;
    private String[] selectionArgs;

    /**
     * Each constructor sets exactly one receiver and leaves the other null; onLoadFinished skips
     * the null one.
     */
    public BasicListLoader(Class<T> type, NoteLoaderCallback<List<T>> callback) {
        this.type = type;
        this.callback = callback;
        this.updateListener = null;
    }

    public BasicListLoader(Class<T> type, LoaderUpdateListener<List<T>> listener) {
        this.type = type;
        this.callback = null;
        this.updateListener = listener;
    }

    public BasicListLoader<T> withSelection(String selection, String[] selectionArgs) {
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        return this;
    }

    public BasicListLoader<T> setSelection(String selection, String[] selectionArgs) {
        return withSelection(selection, selectionArgs);
    }

    /** Rows whose columns equal the values, e.g. keys {uid, courseId} with values {7, 3}. */
    public BasicListLoader<T> setParams(String[] keys, String[] values) {
        // The keys become placeholders joined by AND, and the values fill them in order, so both
        // arrays need the same length.
        return withSelection(LoaderKeys.columns(keys), values);
    }

    @Override
    public Loader<List<T>> onCreateLoader(int id, Bundle args) {
        // The selection is copied into the new loader here, so a selection set after the loader
        // exists changes nothing until the loader is created again.
        return new ListLoader<>(AppContextHolder.getContext(), type, selection, selectionArgs);
    }

    @Override
    public void onLoadFinished(Loader<List<T>> loader, List<T> data) {
        if (callback != null) {
            callback.onLoadFinished(data);
        }
        if (updateListener != null) {
            updateListener.onUpdate(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<T>> loader) {
    }

    private static class ListLoader<T extends Model> extends AsyncTaskLoader<List<T>> {
        private final Class<T> type;
        private final String selection;
        private final String[] args;

        ListLoader(Context context, Class<T> type, String selection, String[] args) {
            super(context);
            this.type = type;
            this.selection = selection;
            this.args = args;
            // The observer field is already set at this point, because field initializers run
            // before the constructor body. Passing true also covers URIs below the table's, so a
            // change to any row triggers a reload.
            getContext().getContentResolver().registerContentObserver(ContentProvider.createUri(type, null), true, observer);
        }

        private final ForceLoadContentObserver observer = new ForceLoadContentObserver();

        @Override
        protected void onStartLoading() {
            // Every start queries again, because no earlier result is cached.
            forceLoad();
        }

        @Override
        protected void onReset() {
            // This removes the observer added in the constructor, so a reset loader stops
            // reloading.
            getContext().getContentResolver().unregisterContentObserver(observer);
        }

        @Override
        public List<T> loadInBackground() {
            From from = new Select().from(type);
            // A null or empty selection, such as one from LoaderKeys.columns with no keys, reads
            // every row.
            if (selection != null && !selection.isEmpty()) {
                // The cast spreads the args array as the varargs arguments for the placeholders.
                from = from.where(selection, (Object[]) args);
            }
            return from.execute();
        }
    }
}
