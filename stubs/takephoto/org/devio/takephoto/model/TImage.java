package org.devio.takephoto.model;

/** Stand-in for TakePhoto (org.devio.takephoto): a picture taken or picked, by its file path. */
public class TImage {
    private String originalPath;

    public TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }
}
