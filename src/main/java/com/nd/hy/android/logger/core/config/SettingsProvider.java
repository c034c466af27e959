/*
 * Reads logger.properties from the class path once, when constructed; a missing file or any load
 * failure is ignored, so isEnabled then answers true.
 */
package com.nd.hy.android.logger.core.config;

import java.io.InputStream;
import java.util.Properties;

/** The logging settings: the class-path file logger.properties ("enabled", true when absent). */
public class SettingsProvider {

    private final Properties properties = new Properties();

    public SettingsProvider() {
        try (InputStream in = SettingsProvider.class.getResourceAsStream("/logger.properties")) {
            if (in != null) {
                properties.load(in);
            }
        } catch (Exception ignored) {
        }
    }

    public boolean isEnabled() {
        // parseBoolean ignores case, and any value other than "true", such as "yes" or "1",
        // disables logging.
        return Boolean.parseBoolean(properties.getProperty("enabled", "true"));
    }
}
