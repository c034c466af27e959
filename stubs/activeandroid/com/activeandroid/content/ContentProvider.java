// Stand-in for the ActiveAndroid library (com.activeandroid), which no registry serves.
package com.activeandroid.content;

import android.net.Uri;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

/** The content URIs of the models' tables: saving or deleting rows notifies observers of them. */
public final class ContentProvider {

    private ContentProvider() {
    }

    /** content://(package)/(table)[/id]; observe it with descendants to hear every row's change. */
    public static Uri createUri(Class<? extends Model> type, Long id) {
        Table table = type.getAnnotation(Table.class);
        String uri = "content://" + Cache.getContext().getPackageName() + "/"
                + (table != null ? table.name() : type.getSimpleName()).toLowerCase();
        return Uri.parse(id == null ? uri : uri + "/" + id);
    }
}
