package com.nd.hy.android.download.core.service.repository;

import com.nd.hy.android.download.core.data.model.DownloadResource;
import com.nd.hy.android.download.core.data.model.ResourceRepository;
import com.nd.hy.android.download.core.exception.DownloadException;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a repository of one type into the files to download.
 */
public abstract class RepositoryHandler {

    public abstract RepositoryResource fetchResources(ResourceRepository repository, long fileSize) throws DownloadException;

    /** The files a repository gave. */
    public static class RepositoryResource {

        private final List<DownloadResource> resources = new ArrayList<>();

        public static RepositoryResource create() {
            return new RepositoryResource();
        }

        /** Adds the file at the address (its resource id is the address). */
        public RepositoryResource addResource(String uri, String extraData) {
            resources.add(new DownloadResource(uri, uri, extraData));
            return this;
        }

        public List<DownloadResource> getResources() {
            return resources;
        }
    }
}
