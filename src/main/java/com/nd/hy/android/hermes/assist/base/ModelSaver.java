package com.nd.hy.android.hermes.assist.base;

import com.activeandroid.Model;
import com.activeandroid.query.Delete;

/**
 * Saves a model as the only row of its table that matches the where clause: the other rows
 * matching it are removed first, then the model is inserted or, when it was read from the table,
 * updated.
 */
public class ModelSaver<T extends Model> {
    private final Class<T> type;
    private final String where;
    private final Object[] args;

    public ModelSaver(Class<T> type, String where, Object... args) {
        this.type = type;
        this.where = where;
        this.args = args;
    }

    public void save(T model) {
        if (model.getId() == null) {
            new Delete().from(type).where(where, args).execute();
        } else {
            Object[] others = java.util.Arrays.copyOf(args, args.length + 1);
            others[args.length] = model.getId();
            new Delete().from(type).where("(" + where + ") AND Id<>?", others).execute();
        }
        model.save();
    }
}
