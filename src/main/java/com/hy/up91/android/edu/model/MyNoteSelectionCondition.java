/*
 * Holds a note filter chosen by the user, with up to two catalog levels and a note type name, and
 * turns it into the two numbers a note query needs. getCatalogId prefers the second-level catalog,
 * falls back to the first, and gives 0 when neither is set; getNoteType maps the type name to 0, 1
 * or 2. Two conditions count as equal when both derived numbers match.
 */
package com.hy.up91.android.edu.model;

import android.text.TextUtils;

import com.hy.up91.android.edu.service.model.note.CatalogName.CatalogNameItem;

import java.io.Serializable;

public class MyNoteSelectionCondition implements Serializable {

    private CatalogNameItem firstCatalogNameItem;
    private CatalogNameItem secondCatalogNameItem;
    private String noteTypeName;

    public String getFirstCatalogName() {

        return firstCatalogNameItem != null ? firstCatalogNameItem.getCatalogName() : null;
    }

    public String getSecondCatalogName() {

        return secondCatalogNameItem != null ? secondCatalogNameItem.getCatalogName() : null;
    }

    public String getNoteTypeName() {
        return noteTypeName;
    }

    public void setNoteTypeName(String noteTypeName) {
        this.noteTypeName = noteTypeName;
    }

    public CatalogNameItem getFirstCatalogNameItem() {
        return firstCatalogNameItem;
    }

    public void setFirstCatalogNameItem(CatalogNameItem firstCatalogNameItem) {
        this.firstCatalogNameItem = firstCatalogNameItem;
    }

    public CatalogNameItem getSecondCatalogNameItem() {
        return secondCatalogNameItem;
    }

    public void setSecondCatalogNameItem(CatalogNameItem secondCatalogNameItem) {
        this.secondCatalogNameItem = secondCatalogNameItem;
    }

    public boolean equals(MyNoteSelectionCondition selectionCondition) {
        // Compares derived numbers, not the items themselves: different items with the same
        // catalog id and type number are equal, and a null argument throws NullPointerException.
        return getCatalogId() == selectionCondition.getCatalogId() && getNoteType() == selectionCondition.getNoteType();
    }

    /**
     * 获取查询该条件需要使用的目录节点 id
     */
    public int getCatalogId() {
        // 全部时，传0
        if (null != firstCatalogNameItem || null != secondCatalogNameItem) {
            // 有二级目录时，使用二级目录的节点
            int catalogId = secondCatalogNameItem != null ? secondCatalogNameItem.getCatalogId() : firstCatalogNameItem
                    .getCatalogId();
            // Example: first id 5 with second id 12 gives 12; first id 5 with no second item gives
            // 5.
            return catalogId;

        }
        return 0;
    }

    /**
     * 转换成笔记操作需要的类型
     *
     * @return 0 全部笔记，1 我的笔记，2 赞过的笔记
     */
    public int getNoteType() {
        // Any other name, including null or empty, stays 0, the same as the all-notes value.
        int type = 0;
        if (!TextUtils.isEmpty(noteTypeName)) {
            if (noteTypeName.equals("我的笔记")) {
                type = 1;
            } else if (noteTypeName.equals("赞过的笔记")) {
                type = 2;
            }
        }
        return type;
    }
}
