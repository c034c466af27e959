/*
 * Checks the chat SDK's message store on a Robolectric database file. Messages are saved per
 * setting with a time and JSON content, then read back per setting. The tests cover ordering,
 * replacement, blank content and duplicate pushes.
 */
package cn.xiaoneng.storage;

import android.database.Cursor;

import cn.xiaoneng.database.DatabaseManager;
import cn.xiaoneng.database.DbOptions;
import cn.xiaoneng.message.Message2;
import cn.xiaoneng.message.TextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The chat SDK's message store: messages of a setting are kept and read back in time order. */
@RunWith(RobolectricTestRunner.class)
public class MessageStoreTest {

    private static TextMessage text(String id, String settingId, long time, String json) {
        return TextMessage.fromRow(id, "u1", settingId, "s1", json, time);
    }

    @Test
    public void savedMessagesLoadInTimeOrderAndResavesUpdate() {
        MessageStore store = new MessageStore(new DbOptions(RuntimeEnvironment.getApplication(), "xn_test.db"));
        // m2 (time 20) is saved before m1 (time 10), and m1 is saved again with new text, so the
        // load must sort by time and replace rather than add.
        store.saveMessage(text("m2", "kf_1", 20, "{\"msgtype\":1,\"textmsg\":\"second\"}"), "kf_1", false);
        store.saveMessage(text("m1", "kf_1", 10, "{\"msgtype\":1,\"textmsg\":\"first\"}"), "kf_1", false);
        store.saveMessage(text("m1", "kf_1", 10, "{\"msgtype\":1,\"textmsg\":\"first, edited\"}"), "kf_1", false);
        // A message of another setting, which must not appear in kf_1's list.
        store.saveMessage(text("m3", "kf_2", 5, "{\"msgtype\":1,\"textmsg\":\"other setting\"}"), "kf_2", false);

        List<Message2> messages = store.loadMessages("kf_1");
        assertEquals(2, messages.size());
        assertEquals("m1", messages.get(0).msgId);
        assertTrue(messages.get(0).getContent().contains("first, edited"));
        assertEquals("m2", messages.get(1).msgId);
        store.closeDatabase();
    }

    @Test
    public void blankContentIsNotStored() {
        MessageStore store = new MessageStore(new DbOptions(RuntimeEnvironment.getApplication(), "xn_test.db"));
        store.saveMessage(text("m9", "kf_9", 1, "  "), "kf_9", false);
        // Content of only spaces is skipped, and a setting with no stored messages loads as null
        // rather than an empty list.
        assertEquals(null, store.loadMessages("kf_9"));
    }

    @Test
    public void aPushedMessageSavedTwiceIsStoredOnce() {
        MessageStore store = new MessageStore(new DbOptions(RuntimeEnvironment.getApplication(), "xn_test.db"));
        TextMessage pushed = text("m5", "kf_5", 30, "{\"msgtype\":1,\"textmsg\":\"pushed\"}");
        // The same pushed message is saved twice; the check counts its rows directly in the
        // listMsg table.
        store.saveMessage(pushed, "kf_5", true);
        store.saveMessage(pushed, "kf_5", true);

        try (Cursor c = DatabaseManager.getInstance().getReadableDatabase()
                .rawQuery("select count(*) from listMsg where msgid = ?", new String[]{"m5"})) {
            c.moveToFirst();
            assertEquals(1, c.getInt(0));
        }
        store.closeDatabase();
    }
}
