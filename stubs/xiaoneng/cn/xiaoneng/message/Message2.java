// Stand-in for the Xiaoneng customer-service chat SDK (cn.xiaoneng), which no registry serves.
package cn.xiaoneng.message;

import org.json.JSONObject;

/** Stand-in for the Xiaoneng customer-service chat SDK (cn.xiaoneng): only the members the project calls. */
public class Message2 {
    public int type;
    public String msgId;
    public String uid;
    public String settingId;
    public String sessionId;
    public long msgTime;
    public String textMsg;
    public String uname;
    public String uicon;
    /** The stored JSON of the message. */
    protected String content;

    protected Message2(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    /** The message type kept in the stored JSON ("msgtype"); 0 when it can't be read. */
    public static int getType(String json) {
        try {
            return new JSONObject(json).optInt("msgtype", 0);
        } catch (Exception e) {
            return 0;
        }
    }

    static <T extends Message2> T fill(T m, String msgid, String uid, String settingId, String sessionId, String json, long msgtime) {
        m.msgId = msgid;
        m.uid = uid;
        m.settingId = settingId;
        m.sessionId = sessionId;
        m.content = json;
        m.msgTime = msgtime;
        try {
            m.textMsg = new JSONObject(json).optString("textmsg", null);
        } catch (Exception e) {
            m.textMsg = null;
        }
        return m;
    }
}
