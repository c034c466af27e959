// Stand-in for the ActiveAndroid library (com.activeandroid), which no registry serves.
package com.activeandroid;

/** Transactions on the models' database. */
public final class ActiveAndroid {
    private ActiveAndroid() {
    }

    public static void beginTransaction() {
        Cache.openDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        Cache.openDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        Cache.openDatabase().endTransaction();
    }
}
