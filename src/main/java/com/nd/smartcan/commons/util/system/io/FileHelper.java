/*
 * Deletes a folder tree depth first: each subfolder is recursed into with deleteSelf true, so it
 * is emptied before its own delete.
 */
package com.nd.smartcan.commons.util.system.io;

import java.io.File;

public final class FileHelper {

    private FileHelper() {
    }

    /** Deletes what the folder holds, and the folder itself when {@code deleteSelf}. */
    public static void deleteDir(File dir, boolean deleteSelf) {
        // A null dir, or a folder that listFiles cannot read, gives null, so nothing inside is
        // touched.
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDir(child, true);
                } else {
                    child.delete();
                }
            }
        }
        if (deleteSelf && dir != null) {
            dir.delete();
        }
    }
}
