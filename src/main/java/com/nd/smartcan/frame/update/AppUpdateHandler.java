/*
 * One shared instance checks an update URL over HTTP and keeps the outcome of the last check: the
 * parsed VersionInfo, plus a code and message when there is no update or the check failed.
 * checkVersionStatus fills these fields and the getters read them afterwards, so a caller checks
 * first and then asks for the download or patch URL. isExpire and setExpireTime let a caller space
 * out checks by the time of the last answered request. The stage and client given to setType
 * appear only in the warning logged on failure.
 */
package com.nd.smartcan.frame.update;

import com.nd.smartcan.commons.util.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the update service about the app's newest release: its answer for the running version code
 * gives the state, the release info, and a code and message when there is nothing to update.
 */
public final class AppUpdateHandler {

    public enum STAGE_TYPE {
        STAGE_RELEASE, STAGE_DEV, STAGE_DEBUG, STAGE_AWS
    }

    public enum UPDATE_STATE {
        NEED_FORCE_UPDATE, NEED_UNFORCE_UPDATE, NO_NEW_VERSION, ERROR
    }

    /** Told how an update ended: the downloaded file's path, or why there is none. */
    public interface AppUpdateListener {
        void onAppUpdateSuccess(String path);

        void onAppUpdateFailed(String code, String msg);
    }

    private static final String TAG = "AppUpdateHandler";
    private static final AppUpdateHandler INSTANCE = new AppUpdateHandler();

    private STAGE_TYPE stageType = STAGE_TYPE.STAGE_RELEASE;
    private String envClient;
    /**
     * Defaults to one hour; lastCheckTime starts at 0, so isExpire is true until a check gets an
     * answer.
     */
    private long expireTime = 60L * 60 * 1000;
    private long lastCheckTime;
    private VersionInfo versionInfo;
    private String code;
    private String message;

    private AppUpdateHandler() {
    }

    public static AppUpdateHandler getInstance() {
        return INSTANCE;
    }

    public void setType(STAGE_TYPE stageType, String envClient) {
        this.stageType = stageType;
        this.envClient = envClient;
    }

    /** The time between two checks, in minutes. */
    public void setExpireTime(int minutes) {
        // The long 60L keeps the product from overflowing int; 30 minutes gives 30 * 60 * 1000 =
        // 1,800,000 ms.
        expireTime = minutes * 60L * 1000;
    }

    /** The time between two checks, in milliseconds. */
    public long getExpireTime() {
        return expireTime;
    }

    /** Whether the last answered check is older than the expire time. */
    public boolean isExpire() {
        return System.currentTimeMillis() - lastCheckTime >= expireTime;
    }

    /** Asks {@code url} (blocking) whether a release newer than {@code versionCode} exists. */
    public synchronized UPDATE_STATE checkVersionStatus(String url, int versionCode) {
        // Cleared first so that a failed check never leaves the previous release visible through
        // getVersionInfo or the URL getters.
        versionInfo = null;
        if (url == null) {
            return fail("OTHER_ERROR", "no update url");
        }
        String body;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            int status = conn.getResponseCode();
            // Only 2xx passes. For example, 304 / 100 is 3 and 404 / 100 is 4, so both are
            // reported as OTHER_ERROR with the status in the message.
            if (status / 100 != 2) {
                conn.disconnect();
                return fail("OTHER_ERROR", "HTTP " + status);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                body = out.toString("UTF-8");
            } catch (IOException e) {
                conn.disconnect();
                throw e;
            }
        } catch (IOException e) {
            return fail("NETWORK_ERROR", e.getMessage());
        }
        // Set once a body has been read, even if parsing fails below, so a malformed answer still
        // counts as a check for isExpire.
        lastCheckTime = System.currentTimeMillis();
        VersionInfo info = new VersionInfo();
        try {
            JSONObject json = new JSONObject(body);
            // version_code is the one required field: getString throws JSONException when it is
            // missing. The optional fields fall back to empty strings, and force_update falls back
            // to false.
            info.version_code = json.getString("version_code");
            info.version_name = json.optString("version_name");
            info.version_describe = json.optString("version_describe");
            info.download_url = json.optString("download_url");
            info.patch_download_url = json.optString("patch_download_url");
            info.checksum = json.optString("checksum");
            info.patch_checksum = json.optString("patch_checksum");
            info.size = json.optString("size");
            info.force_update = json.optBoolean("force_update", false);
            versionInfo = info;
            // Compared as an integer after trimming. A body with " 120 " against a running 118
            // means an update; a value of 118 or lower means NO_NEW_VERSION, and the parsed info
            // is kept in that case too.
            if (Integer.parseInt(info.version_code.trim()) <= versionCode) {
                code = "NO_NEW_VERSION";
                message = "version " + versionCode + " is the newest";
                return UPDATE_STATE.NO_NEW_VERSION;
            }
        } catch (JSONException | NumberFormatException e) {
            // Also undoes the assignment above when version_code is not a number, so
            // getVersionInfo is null after any ERROR.
            versionInfo = null;
            return fail("PARSE_DATA_ERROR", e.getMessage());
        }
        // An update is available, so the code and message of an earlier check are cleared and both
        // getters return null.
        code = null;
        message = null;
        return info.isForceUpdate() ? UPDATE_STATE.NEED_FORCE_UPDATE : UPDATE_STATE.NEED_UNFORCE_UPDATE;
    }

    /**
     * Logs the failure, records the code and message for getCode and getMessage, and returns ERROR
     * so that callers can write return fail(...).
     */
    private UPDATE_STATE fail(String code, String message) {
        Logger.w(TAG, "check update: " + code + " " + message + " (" + stageType + ", " + envClient + ")");
        this.code = code;
        this.message = message;
        return UPDATE_STATE.ERROR;
    }

    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDownloadUrl() {
        return versionInfo == null ? null : versionInfo.download_url;
    }

    public String getPatchUrl() {
        return versionInfo == null ? null : versionInfo.patch_download_url;
    }
}
