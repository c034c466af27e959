/*
 * Holds the settings given to DataTransfer.init: a context, the handler that listener callbacks
 * are posted on, and the default downloader. It is built through a Builder that requires only the
 * context.
 */
package com.nd.smartcan.datatransfer;

import android.content.Context;
import android.os.Handler;

import com.nd.smartcan.datatransfer.download.IFileDownloader;

/** How {@link DataTransfer} runs: its context, the handler its listeners are told on, its default downloader. */
public class DataTransferConfiguration {
    final Context context;
    /**
     * Null means DataTransfer posts callbacks on the main looper.
     */
    final Handler handler;
    /**
     * Null means each task gets a new BaseFileDownLoader, unless the task's options name a
     * downloader.
     */
    final IFileDownloader fileDownloader;

    private DataTransferConfiguration(Builder builder) {
        context = builder.context;
        handler = builder.handler;
        fileDownloader = builder.fileDownloader;
    }

    public static class Builder {
        private final Context context;
        private Handler handler;
        private IFileDownloader fileDownloader;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder handler(Handler handler) {
            this.handler = handler;
            return this;
        }

        public Builder fileDownloader(IFileDownloader fileDownloader) {
            this.fileDownloader = fileDownloader;
            return this;
        }

        public DataTransferConfiguration build() {
            return new DataTransferConfiguration(this);
        }
    }
}
