package com.nd.hy.android.platform.course.view.download;

import android.net.Uri;

import com.hy.up91.android.edu.network.GetVideoResourceAction;
import com.hy.up91.android.edu.service.cloud.VideoResource;
import com.nd.hy.android.download.core.constant.ErrorMessage;
import com.nd.hy.android.download.core.data.model.ResourceRepository;
import com.nd.hy.android.download.core.exception.DownloadException;
import com.nd.hy.android.download.core.service.repository.RepositoryHandler;

/**
 * A video repository: its address is the video file itself, or the resource id of a video, whose
 * file the video cloud names (its first host and first file, as the video screen asks for the same
 * id). The look-up is one call on the download's thread, with no callback to wait for.
 */
public class VideoRepositoryHandler extends RepositoryHandler {

    @Override
    public RepositoryResource fetchResources(ResourceRepository repository, long fileSize) throws DownloadException {
        if (repository.getUri() == null || repository.getUri().isEmpty()) {
            throw new DownloadException(ErrorMessage.RESOURCE_URI_EMPTY);
        }
        String uri = repository.getUri();
        if (Uri.parse(uri).getScheme() == null) {
            try {
                VideoResource video = new GetVideoResourceAction(uri).execute();
                uri = video.getHosts().get(0) + video.getFileItems().get(0).getPath();
            } catch (Exception e) {
                throw new DownloadException(ErrorMessage.REPOSITORY_FAILED);
            }
        }
        return RepositoryResource.create().addResource(uri, repository.getExtraData());
    }
}
