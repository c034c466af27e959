package cn.xiaoneng.message;

/** Stand-in for the Xiaoneng customer-service chat SDK (cn.xiaoneng): only the members the project calls. */
public class ImageMessage extends Message2 {
    public ImageMessage() {
        super(2);
    }

    public static ImageMessage fromRow(String msgid, String uid, String settingId, String sessionId, String json, long msgtime) {
        return fill(new ImageMessage(), msgid, uid, settingId, sessionId, json, msgtime);
    }
}
