package cn.xiaoneng.user;

/** Stand-in for the Xiaoneng customer-service chat SDK (cn.xiaoneng): a page action reported to the chat (title, extra info, page URL). */
public class k {
    public String a;
    public String c;
    public String g;
}
