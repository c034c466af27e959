package cn.xiaoneng.uiapi;

import android.content.Context;

import cn.xiaoneng.user.c;
import cn.xiaoneng.user.k;

/**
 * Stand-in for the Xiaoneng customer-service chat SDK (cn.xiaoneng): keeps the SDK's state (init,
 * login, listener, last page action, last chat request); no chat window exists, so opening a chat
 * reports the request to the registered listener. Methods return 0 for success.
 */
public class f {

    public interface Listener {
        void onChatOpened(String settingId, c request);
    }

    private static final Client CLIENT = new Client();
    private static final Tracker TRACKER = new Tracker();

    public static Tracker a() {
        return TRACKER;
    }

    public static Client b() {
        return CLIENT;
    }

    /** The chat client: init, login, listener and the chat windows. */
    public static class Client {
        public String appKey;
        public String siteId;
        public String userId;
        public boolean debug;
        public Listener listener;
        public c lastRequest;

        public void a(boolean debug) {
            this.debug = debug;
        }

        public int a(Context context, String appKey, String siteId) {
            this.appKey = appKey;
            this.siteId = siteId;
            return 0;
        }

        public int a(String uid, String sign, int level) {
            userId = uid;
            return 0;
        }

        public void a(Listener listener) {
            this.listener = listener;
        }

        /** Logs out. */
        public int a() {
            userId = null;
            return 0;
        }

        /** Releases the chat sessions. */
        public int b() {
            lastRequest = null;
            return 0;
        }

        public int a(Context context, String settingId, String appKey, c request) {
            lastRequest = request;
            if (listener != null) {
                listener.onChatOpened(settingId, request);
            }
            return 0;
        }
    }

    /** Reports the pages the user goes through. */
    public static class Tracker {
        public k last;

        public int a(k action) {
            last = action;
            return 0;
        }
    }
}
