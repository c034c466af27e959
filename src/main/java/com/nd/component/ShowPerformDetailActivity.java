/*
 * Lists the text lines passed in the strings extra, one row each. The adapter is bound to the
 * lines field in onCreate, and onResume replaces its contents from the intent and refreshes. A
 * missing or empty extra leaves the earlier rows in place. The skin attached in onCreate is
 * released in onDestroy.
 */
package com.nd.component;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.nd.android.skin.Skin;

import java.util.ArrayList;

public class ShowPerformDetailActivity extends ListActivity  {

	private Skin skin;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		skin = Skin.attach(this);
		setListAdapter(new ArrayAdapter<String>(this, R.layout.maincomponent_showperform_item, android.R.id.text1, lines));

	}


	@Override
	protected void onResume(){
		super.onResume();

		final Intent it = getIntent();
		if(it != null)
		{
			final ArrayList<String> newItems = it.getStringArrayListExtra("strings");
			if(newItems == null || newItems.isEmpty())
				return;

			lines.clear();
			lines.addAll(newItems);
			((ArrayAdapter)this.getListAdapter()).notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		skin.release();
		super.onDestroy();
	}

	ArrayList<String> lines = new ArrayList<String>();
}
