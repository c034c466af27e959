package cn.xiaoneng.message;

/** Stand-in for the Xiaoneng customer-service chat SDK (cn.xiaoneng): only the members the project calls. */
public class TextMessage extends Message2 {
    public TextMessage() {
        super(1);
    }

    public static TextMessage fromRow(String msgid, String uid, String settingId, String sessionId, String json, long msgtime) {
        return fill(new TextMessage(), msgid, uid, settingId, sessionId, json, msgtime);
    }
}
