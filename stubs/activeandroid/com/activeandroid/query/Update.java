// Stand-in for the ActiveAndroid library (com.activeandroid), which no registry serves.
package com.activeandroid.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** new Update(Model.class).set("a = ?", v).where(...).execute() changes rows. */
public class Update {
    private final Class<?> type;
    String set;
    final List<Object> setArgs = new ArrayList<Object>();

    public Update(Class<?> table) {
        this.type = table;
    }

    public From set(String set, Object... args) {
        this.set = set;
        if (args != null) {
            setArgs.addAll(Arrays.asList(args));
        }
        return new From(type, this);
    }
}
