// Stand-in for the ActiveAndroid library (com.activeandroid), which no registry serves.
package com.activeandroid;

import com.activeandroid.content.ContentProvider;

/** A row of the table of its class: save() inserts or updates it, delete() removes it; both notify the row's URI. */
public abstract class Model {
    private Long mId;

    public final Long getId() {
        return mId;
    }

    final void setId(Long id) {
        mId = id;
    }

    public final Long save() {
        TableInfo info = TableInfo.of(getClass());
        if (mId == null) {
            mId = Cache.openDatabase().insert(info.name, null, info.toValues(this));
        } else {
            Cache.openDatabase().update(info.name, info.toValues(this), info.idName + "=?", new String[]{String.valueOf(mId)});
        }
        Cache.getContext().getContentResolver().notifyChange(ContentProvider.createUri(getClass(), mId), null);
        return mId;
    }

    public final void delete() {
        if (mId != null) {
            Cache.openDatabase().delete(TableInfo.of(getClass()).name, TableInfo.of(getClass()).idName + "=?", new String[]{String.valueOf(mId)});
            Cache.getContext().getContentResolver().notifyChange(ContentProvider.createUri(getClass(), mId), null);
            mId = null;
        }
    }
}
