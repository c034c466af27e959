/*
 * Value object describing one clicked advertisement: an id, picture URL, title and AdType.
 * Instances are made only through the nested AdInfoBuilder, whose with-methods set fields and
 * return the builder for chaining, and whose build call takes the type and fills a new AdInfo; the
 * outer class exposes getters for id, picture URL and type.
 */
package com.nd.hy.android.hermes.assist.ad;

public class AdInfo {
    private String title;
    private long id;
    private String picUrl;
    private AdType type;

    public long getId() {
        return this.id;
    }

    public String getPicUrl() {
        return this.picUrl;
    }

    public AdType getType() {
        return this.type;
    }

    public static enum AdType {
        SIMULATE_EXAM,

        COURSE,

        BANK,

        ASSISTANT,

        DAILY_TASK,

        WX_MINI_PROGRAM;

        private AdType() {
        }
    }

    public static class AdInfoBuilder {
        private String title;
        private long id;
        private String picUrl;
        private String linkUrl;

        public AdInfoBuilder withTitle(String title) {
            this.title = title;
            return this;
        }

        public AdInfoBuilder withId(long id) {
            this.id = id;
            return this;
        }

        public AdInfoBuilder withPicUrl(String picUrl) {
            this.picUrl = picUrl;
            return this;
        }

        public AdInfoBuilder withLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
            return this;
        }

        /**
         * Each call creates a new AdInfo, so one builder can yield several instances with
         * different types.
         */
        public AdInfo build(AdInfo.AdType type) {
            AdInfo info = new AdInfo();
            info.id = this.id;
            info.title = this.title;
            info.picUrl = this.picUrl;
            info.type = type;
            return info;
        }
    }
}
