/*
 * Holds one media-store record (id, file path, media type, parent id, MIME type, size and title)
 * assembled through the nested builder, whose values the private constructor copies once.
 * Instances have no setters, and only id, path and media type have getters here.
 */
package com.nd.android.file;

/**
 * 文件信息
 *
 */
public class MediaFileInfo
{

    /**
     * Id
     */
    private int id;
    /**
     * 文件路径
     */
    private String path;
    /**
     * 媒体文件类型 image audio type 普通文件
     */
    private int mediaType;

    private int parentId;
    private String mimeType;
    private long size;
    private String title;

    /**
     * Copies every builder field, so later builder calls do not change an instance already built.
     */
    private MediaFileInfo(MediaFileInfoBuilder builder)
    {
        this.id = builder.id;
        this.path = builder.path;
        this.mediaType = builder.mediaType;
        this.parentId = builder.parentId;
        this.mimeType = builder.mimeType;
        this.size = builder.size;
        this.title = builder.title;
    }

    /**
     * Each call returns a fresh builder whose fields start at Java defaults: 0 for numbers and
     * null for strings.
     */
    public static MediaFileInfoBuilder builder()
    {
        return new MediaFileInfoBuilder();
    }

    public int getId()
    {
        return id;
    }

    public String getPath()
    {
        return path;
    }

    public int getMediaType()
    {
        return mediaType;
    }

    public static final class MediaFileInfoBuilder
    {
        private int id;
        private String path;
        private int mediaType;
        private int parentId;
        private String mimeType;
        private long size;
        private String title;

        private MediaFileInfoBuilder()
        {
        }

        /**
         * Can be called more than once; each call makes a new MediaFileInfo from the builder's
         * current values.
         */
        public MediaFileInfo build()
        {
            return new MediaFileInfo(this);
        }

        /**
         * Each setter returns the same builder so calls can be chained, as the query methods of
         * MediaStoreHelper2 do.
         */
        public MediaFileInfoBuilder setId(final int id)
        {
            this.id = id;
            return this;
        }

        public MediaFileInfoBuilder setPath(final String path)
        {
            this.path = path;
            return this;
        }

        public MediaFileInfoBuilder setMediaType(final int mediaType)
        {
            this.mediaType = mediaType;
            return this;
        }

        public MediaFileInfoBuilder setParentId(final int parentId)
        {
            this.parentId = parentId;
            return this;
        }

        public MediaFileInfoBuilder setMimeType(final String mimeType)
        {
            this.mimeType = mimeType;
            return this;
        }
        public MediaFileInfoBuilder setSize(final long size)
        {
            this.size = size;
            return this;
        }
        public MediaFileInfoBuilder setTitle(final String title)
        {
            this.title = title;
            return this;
        }

    }
}
