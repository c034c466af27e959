// Stand-in for the ActiveAndroid library (com.activeandroid), which no registry serves.
package com.activeandroid.query;

/** new Select().from(Model.class).where(...).execute() reads models. */
public class Select {
    public From from(Class<?> table) {
        return new From(table, this);
    }
}
