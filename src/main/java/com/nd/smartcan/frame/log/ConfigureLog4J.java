/*
 * Packs the app's log files into a zip archive on request, through one shared instance. The log
 * folder is found through AppContextUtils, so AppContextUtils.init must have run first, or
 * getLogDir throws a NullPointerException on the null context.
 */
package com.nd.smartcan.frame.log;

import android.content.Context;

import com.nd.smartcan.frame.util.AppContextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The app's log files, kept in the "logs" folder of its files. */
public final class ConfigureLog4J {

    private static final ConfigureLog4J INSTANCE = new ConfigureLog4J();

    private ConfigureLog4J() {
    }

    public static ConfigureLog4J getInstance() {
        return INSTANCE;
    }

    private File getLogDir() {
        Context context = AppContextUtils.getContext();
        return new File(context.getFilesDir(), "logs");
    }

    /** Zips the log files into {@code targetDir} (logs_&lt;time&gt;.zip); nothing when there are none. */
    public void moveBackupLogs(String targetDir) throws IOException {
        // listFiles gives null when the folder does not exist, so an app that has not logged yet
        // returns here without creating any zip.
        File[] logs = getLogDir().listFiles();
        if (logs == null || logs.length == 0) {
            return;
        }
        // targetDir must already exist, or FileOutputStream throws FileNotFoundException before
        // anything is written.
        File zip = new File(targetDir, "logs_" + System.currentTimeMillis() + ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            byte[] buffer = new byte[8192];
            for (File log : logs) {
                // Subfolders are skipped, so the archive holds only the top-level files, flat,
                // under their own names; the log files themselves stay where they are.
                if (!log.isFile()) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(log.getName()));
                try (InputStream in = new FileInputStream(log)) {
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
                out.closeEntry();
            }
        }
    }
}
