package com.nd.hy.android.platform.course.view.download;

import com.nd.hy.android.download.core.constant.ErrorMessage;
import com.nd.hy.android.download.core.data.model.ResourceRepository;
import com.nd.hy.android.download.core.exception.DownloadException;
import com.nd.hy.android.download.core.service.repository.RepositoryHandler;

/**
 * A video repository whose address is the video file itself.
 */
public class VideoRepositoryHandler extends RepositoryHandler {

    @Override
    public RepositoryResource fetchResources(ResourceRepository repository, long fileSize) throws DownloadException {
        if (repository.getUri() == null || repository.getUri().isEmpty()) {
            throw new DownloadException(ErrorMessage.RESOURCE_URI_EMPTY);
        }
        return RepositoryResource.create().addResource(repository.getUri(), repository.getExtraData());
    }
}
