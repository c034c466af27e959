package org.devio.takephoto.model;

/** Stand-in for TakePhoto (org.devio.takephoto): how a picture is cropped (aspect ratio, own or system crop). */
public class CropOptions {
    /**
     * The real CropOptions also has getters and output sizes; this stub only stores these.
     */
    private int aspectX;
    private int aspectY;
    private boolean withOwnCrop;

    public static class Builder {
        private final CropOptions options = new CropOptions();

        public Builder setAspectX(int aspectX) {
            options.aspectX = aspectX;
            return this;
        }

        public Builder setAspectY(int aspectY) {
            options.aspectY = aspectY;
            return this;
        }

        public Builder setWithOwnCrop(boolean withOwnCrop) {
            options.withOwnCrop = withOwnCrop;
            return this;
        }

        public CropOptions create() {
            return options;
        }
    }
}
