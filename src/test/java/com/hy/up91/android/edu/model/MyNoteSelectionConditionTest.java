/*
 * Exercises values that MyNoteSelectionCondition derives. getCatalogId comes from the chosen
 * catalog items, getNoteType comes from the type name, and equals compares the condition whatever
 * items produced those values.
 */
package com.hy.up91.android.edu.model;

import com.hy.up91.android.edu.service.model.note.CatalogName.CatalogNameItem;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The note filter's condition: which catalog it asks for, and which note type its name means. */
public class MyNoteSelectionConditionTest {

    @Test
    public void asksForTheFirstLevelCatalogWithoutASecondAndForAllWithNeither() {
        MyNoteSelectionCondition condition = new MyNoteSelectionCondition();
        // With no catalog item set, the catalog asked for is 0.
        assertEquals(0, condition.getCatalogId());
        condition.setFirstCatalogNameItem(item(10));
        // Item 10 at the first level with no second level gives catalog id 10.
        assertEquals(10, condition.getCatalogId());
    }

    @Test
    public void likedNotesAreTypeTwoAndAnUnknownNameMeansAll() {
        MyNoteSelectionCondition liked = new MyNoteSelectionCondition();
        liked.setNoteTypeName("赞过的笔记");
        assertEquals(2, liked.getNoteType());
        MyNoteSelectionCondition other = new MyNoteSelectionCondition();
        other.setNoteTypeName("全部笔记");
        assertEquals(0, other.getNoteType());
        // equal by the catalog asked for and the type, whatever the items
        other.setSecondCatalogNameItem(item(10));
        MyNoteSelectionCondition same = new MyNoteSelectionCondition();
        same.setFirstCatalogNameItem(item(10));
        // other holds second-level item 10 and same holds first-level item 10. Both ask for
        // catalog 10 with note type 0, so they must compare equal.
        assertTrue(same.equals(other));
    }

    /**
     * Builds an item carrying only a catalog id, which is all these assertions depend on.
     */
    private static CatalogNameItem item(int id) {
        CatalogNameItem item = new CatalogNameItem();
        item.setCatalogId(id);
        return item;
    }
}
