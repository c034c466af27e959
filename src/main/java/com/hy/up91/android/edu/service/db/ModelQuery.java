/*
 * Runs ActiveAndroid selects for any Model type, taking the where clause and its arguments from a
 * LoaderParams; one eager singleton serves all callers.
 */
package com.hy.up91.android.edu.service.db;

import com.activeandroid.Model;
import com.activeandroid.query.Select;
import com.nd.hy.android.hermes.frame.loader.query.LoaderParams;

import java.util.List;

public class ModelQuery {
    private static ModelQuery instance = new ModelQuery();
    private ModelQuery(){}

    public static ModelQuery getInstance() {
        return instance;
    }

    /**
     * Returns the first matching row, or null when none match.
     */
    public <T extends Model> T querySingle(Class<T> type, LoaderParams params) {
        return new Select().from(type).where(params.getWhereClause(), params.getWhereArgs()).executeSingle();
    }

    public <T extends Model> List<T> queryList(Class<T> type, LoaderParams params) {
        return new Select().from(type).where(params.getWhereClause(), params.getWhereArgs()).execute();
    }
}
