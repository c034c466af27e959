package cn.xiaoneng.message;

/** Stand-in for the Xiaoneng customer-service chat SDK (cn.xiaoneng): only the members the project calls. */
public class AudioMessage extends Message2 {
    public AudioMessage() {
        super(6);
    }

    public static AudioMessage fromRow(String msgid, String uid, String settingId, String sessionId, String json, long msgtime) {
        return fill(new AudioMessage(), msgid, uid, settingId, sessionId, json, msgtime);
    }
}
