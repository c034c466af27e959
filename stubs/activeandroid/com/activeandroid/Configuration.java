// Stand-in for the ActiveAndroid library (com.activeandroid), which no registry serves.
package com.activeandroid;

import android.content.Context;

/** Where the database lives: the context and the database name. */
public class Configuration {
    private final Context context;
    private final String databaseName;

    private Configuration(Context context, String databaseName) {
        this.context = context;
        this.databaseName = databaseName;
    }

    public Context getContext() {
        return context;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public static class Builder {
        private final Context context;
        private String databaseName = "Application.db";

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        /** The model cache size; this stand-in keeps no model cache. */
        public Builder setCacheSize(int size) {
            return this;
        }

        public Builder setDatabaseName(String databaseName) {
            this.databaseName = databaseName;
            return this;
        }

        public Configuration create() {
            return new Configuration(context, databaseName);
        }
    }
}
