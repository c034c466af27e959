/*
 * Holds one deep-link Uri in a lazily created singleton and maps its path to an integer category.
 * setUri stores a Uri only when its path contains "applink". Any other Uri is ignored, and the
 * link stored earlier stays. getType matches path substrings in a fixed order, so the first
 * keyword that matches decides the result. hasUri and getLastSegment read the same stored Uri, and
 * clear drops it.
 */
package com.hy.up91.android.edu;

import android.net.Uri;

import com.mars.smartbaseutils.utils.StringUtils;

public class AppLinkHandler {
    private static AppLinkHandler instance;
    /**
     * Null until setUri accepts a link, and null again after clear. hasUri, getType and
     * getLastSegment all read it.
     */
    private Uri uri;
    private final String marker = "applink";

    public static AppLinkHandler getInstance() {
        if (instance == null) {
            instance = new AppLinkHandler();
        }

        return instance;
    }

    private AppLinkHandler() {
    }

    /**
     * A null Uri, an empty path or a path without "applink" leaves the stored value unchanged
     * rather than clearing it. For example, "/x/applink/course/42" is stored, while a later
     * "/home" is ignored.
     */
    public void setUri(Uri uri) {
        if (uri != null) {
            String path = uri.getPath();
            if (!StringUtils.isEmpty(path)) {
                if (path.contains("applink")) {
                    this.uri = uri;
                }

            }
        }
    }

    public void clear() {
        this.uri = null;
    }

    public boolean hasUri() {
        return this.uri != null;
    }

    /**
     * Returns -1 when there is no link, the path is empty, or no keyword matches. Keywords are
     * tested in order, so "/applink/course/qa" yields 1, not 3.
     */
    public int getType() {
        if (this.uri == null) {
            return -1;
        } else {
            String path = this.uri.getPath();
            if (StringUtils.isEmpty(path)) {
                return -1;
            } else {
                int result = -1;
                if (path.contains("course")) {
                    result = 1;
                } else if (path.contains("questionbank")) {
                    result = 0;
                } else if (!path.contains("book") && !path.contains("simulate")) {
                    if (path.contains("qa")) {
                        result = 3;
                    } else if (path.contains("express")) {
                        result = 4;
                    } else if (path.contains("dailytasklist")) {
                        result = 6;
                    } else if (path.contains("dailytask")) {
                        result = 5;
                    }
                } else {
                    result = 2;
                }

                return result;
            }
        }
    }

    /**
     * Returns null when no link is held. For example, "/applink/course/42" gives "42".
     */
    public String getLastSegment() {
        return this.hasUri() ? this.uri.getLastPathSegment() : null;
    }
}
