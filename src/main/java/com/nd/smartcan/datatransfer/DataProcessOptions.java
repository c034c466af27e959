/*
 * Immutable per-task choice of downloader and data processor, built through a Builder. Either one
 * may stay null; DataTransfer then uses the configuration's downloader or its own defaults.
 */
package com.nd.smartcan.datatransfer;

import com.nd.smartcan.datatransfer.download.IFileDownloader;
import com.nd.smartcan.datatransfer.process.IDataProcessor;

/** How one transfer task runs: the downloader that opens its source and the processor that does the work. */
public class DataProcessOptions {
    /**
     * Package-private so DataTransfer reads these fields directly; there are no getters, and null
     * means "use the default".
     */
    final IFileDownloader fileDownloader;
    final IDataProcessor dataProcessor;

    private DataProcessOptions(Builder builder) {
        fileDownloader = builder.fileDownloader;
        dataProcessor = builder.dataProcessor;
    }

    public static class Builder {
        private IFileDownloader fileDownloader;
        private IDataProcessor dataProcessor;

        public Builder fileDownloader(IFileDownloader fileDownloader) {
            this.fileDownloader = fileDownloader;
            return this;
        }

        public Builder dataProcessor(IDataProcessor dataProcessor) {
            this.dataProcessor = dataProcessor;
            return this;
        }

        public DataProcessOptions build() {
            return new DataProcessOptions(this);
        }
    }
}
