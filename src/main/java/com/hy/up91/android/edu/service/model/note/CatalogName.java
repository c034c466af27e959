package com.hy.up91.android.edu.service.model.note;

import android.content.Context;

import com.up591.android.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * The course's catalog names for the note filter: the first-level catalogs, and the second-level
 * ones keyed by their first-level catalog's name.
 */
public class CatalogName implements Serializable {

    private List<CatalogNameItem> firstCatalogNameList;

    private HashMap<String, List<CatalogNameItem>> secondCatalogNameMap;

    public List<CatalogNameItem> getFirstCatalogNameList() {
        return firstCatalogNameList;
    }

    public void setFirstCatalogNameList(List<CatalogNameItem> firstCatalogNameList) {
        this.firstCatalogNameList = firstCatalogNameList;
    }

    public HashMap<String, List<CatalogNameItem>> getSecondCatalogNameMap() {
        return secondCatalogNameMap;
    }

    public void setSecondCatalogNameMap(HashMap<String, List<CatalogNameItem>> secondCatalogNameMap) {
        this.secondCatalogNameMap = secondCatalogNameMap;
    }

    /** The note types to filter by: all notes, my notes, the notes I liked (in that order). */
    public String[] getNoteTypeList(Context context) {
        return context.getResources().getStringArray(R.array.note_type_list);
    }

    /** One catalog: its id and its name. */
    public static class CatalogNameItem implements Serializable {

        private int catalogId;

        private String catalogName;

        public int getCatalogId() {
            return catalogId;
        }

        public void setCatalogId(int catalogId) {
            this.catalogId = catalogId;
        }

        public String getCatalogName() {
            return catalogName;
        }

        public void setCatalogName(String catalogName) {
            this.catalogName = catalogName;
        }
    }
}
