package cn.xiaoneng.message;

/** Stand-in for the Xiaoneng customer-service chat SDK (cn.xiaoneng): only the members the project calls. */
public class StringMessage extends Message2 {
    public StringMessage() {
        super(4);
    }

    public static StringMessage fromRow(String msgid, String uid, String settingId, String sessionId, String json, long msgtime) {
        return fill(new StringMessage(), msgid, uid, settingId, sessionId, json, msgtime);
    }
}
