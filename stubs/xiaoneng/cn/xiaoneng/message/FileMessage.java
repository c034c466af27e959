package cn.xiaoneng.message;

/** Stand-in for the Xiaoneng customer-service chat SDK (cn.xiaoneng): only the members the project calls. */
public class FileMessage extends Message2 {
    public FileMessage() {
        super(7);
    }

    public static FileMessage fromRow(String msgid, String uid, String settingId, String sessionId, String json, long msgtime) {
        return fill(new FileMessage(), msgid, uid, settingId, sessionId, json, msgtime);
    }
}
