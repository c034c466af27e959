/*
 * Immutable player settings made through Builder, holding only the name of the plugins'
 * configuration file, which stays null when the builder never sets one.
 */
package com.nd.hy.android.video;

/** The player's settings: the configuration file (in assets) of its plugins. */
public class VideoConfig {

    private final String configFile;

    private VideoConfig(String configFile) {
        this.configFile = configFile;
    }

    public String getConfigFile() {
        return configFile;
    }

    public static class Builder {
        private String configFile;

        public Builder setConfigFile(String configFile) {
            this.configFile = configFile;
            return this;
        }

        public VideoConfig build() {
            return new VideoConfig(configFile);
        }
    }
}
