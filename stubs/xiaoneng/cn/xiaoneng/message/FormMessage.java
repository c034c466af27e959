package cn.xiaoneng.message;

/** Stand-in for the Xiaoneng customer-service chat SDK (cn.xiaoneng): only the members the project calls. */
public class FormMessage extends Message2 {
    public FormMessage() {
        super(8);
    }

    public static FormMessage fromRow(String msgid, String uid, String settingId, String sessionId, String json, long msgtime) {
        return fill(new FormMessage(), msgid, uid, settingId, sessionId, json, msgtime);
    }
}
