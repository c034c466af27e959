/*
 * Builds a single-choice list from the app's supported languages. It keeps the codes in the same
 * order as the displayed names, so a row position maps back to its code. onCreate fills both lists
 * and checks the current language's row. A tap stores the chosen code through AppFactory and
 * closes the screen.
 */
package com.nd.ui.activity;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nd.smartcan.appfactory.AppFactory;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Lists the languages of the app's config (i18n: code to name); a tap switches the app to it. */
public class LanguageActivity extends ListActivity {

    /**
     * Holds the language codes in the same order as the adapter's names, so a row position is also
     * an index here.
     */
    private final List<String> codes = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> names = new ArrayList<String>();
        JSONObject languages = AppFactory.instance().getAppSupportedLanguages();
        if (languages != null) {
            for (Iterator<String> it = languages.keys(); it.hasNext(); ) {
                String code = it.next();
                // The code and its name are added in the same step, keeping the two lists aligned.
                codes.add(code);
                names.add(languages.optString(code, code));
            }
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // indexOf finds the current language's row; it yields -1 when that code is not a key of
        // the config.
        getListView().setItemChecked(codes.indexOf(AppFactory.instance().getAppLanguageType()), true);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // position indexes codes directly because both lists were filled in one loop. finish then
        // closes this screen.
        AppFactory.instance().setAppLanguageType(this, codes.get(position));
        finish();
    }
}
