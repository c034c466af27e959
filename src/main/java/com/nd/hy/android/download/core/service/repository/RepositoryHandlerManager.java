/*
 * Maps each repository type to the handler that turns a repository of that type into files, in one
 * instance shared by the whole process. Registering and looking up a handler both hold the
 * instance lock. The handler's own fetch runs after the lock is released, so a slow fetch does not
 * block registration.
 */
package com.nd.hy.android.download.core.service.repository;

import com.nd.hy.android.download.core.constant.ErrorMessage;
import com.nd.hy.android.download.core.data.model.ResourceRepository;
import com.nd.hy.android.download.core.exception.DownloadException;

import java.util.HashMap;
import java.util.Map;

/** The repository handlers by repository type. */
public class RepositoryHandlerManager {

    private static final RepositoryHandlerManager INSTANCE = new RepositoryHandlerManager();
    /**
     * Guarded by this instance's lock. Registering a type a second time replaces the earlier
     * handler.
     */
    private final Map<String, RepositoryHandler> handlers = new HashMap<>();

    public static RepositoryHandlerManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String type, RepositoryHandler handler) {
        handlers.put(type, handler);
    }

    /** Whether any handler is registered. */
    public synchronized boolean isReady() {
        return !handlers.isEmpty();
    }

    public RepositoryHandler.RepositoryResource fetchResources(ResourceRepository repository) throws DownloadException {
        RepositoryHandler handler;
        synchronized (this) {
            handler = handlers.get(repository.getType());
        }
        if (handler == null) {
            throw new DownloadException(ErrorMessage.REPOSITORY_FAILED);
        }
        // The fileSize argument passed here is always 0.
        return handler.fetchResources(repository, 0);
    }
}
