// Stand-in for the ActiveAndroid library (com.activeandroid), which no registry serves.
package com.activeandroid.annotation;

/** Names the model classes of the database, comma separated. */
public interface InfoProvider {
    String getModels();
}
