package cn.xiaoneng.user;

/** Stand-in for the Xiaoneng customer-service chat SDK (cn.xiaoneng): the parameters a chat window opens with. */
public class c {
    /** The goods (course) the chat is about. */
    public final Item a = new Item();
    /** The title of the page the chat was opened from. */
    public String d;

    public static class Item {
        public int a;
        public int b;
        public int c;
        public String d;
    }
}
