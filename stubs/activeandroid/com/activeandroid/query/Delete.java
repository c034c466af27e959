// Stand-in for the ActiveAndroid library (com.activeandroid), which no registry serves.
package com.activeandroid.query;

/** new Delete().from(Model.class).where(...).execute() removes rows. */
public class Delete {
    public From from(Class<?> table) {
        return new From(table, this);
    }
}
