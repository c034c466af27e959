// Stand-in for the ActiveAndroid library (com.activeandroid), which no registry serves.
package com.activeandroid;

/** A row of the table of its class: save() inserts or updates it, delete() removes it. */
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
        return mId;
    }

    public final void delete() {
        if (mId != null) {
            Cache.openDatabase().delete(TableInfo.of(getClass()).name, TableInfo.of(getClass()).idName + "=?", new String[]{String.valueOf(mId)});
            mId = null;
        }
    }
}
