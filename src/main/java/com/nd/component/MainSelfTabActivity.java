/*
 * Screen with a badge counting new items and a row that opens the tab-setup page. onCreate
 * attaches the skin, asks TabItemsHelper for the count, and shows the badge only when the count is
 * positive. bindTagsClick wires the row so that a click navigates, then hides the badge and
 * broadcasts a badge-change event. The skin attached in onCreate is released in onDestroy.
 */
package com.nd.component;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nd.android.skin.Skin;
import com.nd.component.misc.TabItemsHelper;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.BadgetStatus;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MainSelfTabActivity extends Activity {

	private TextView tagCountView;
	private Skin skin;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		skin = Skin.attach(this);
		setContentView(R.layout.maincomponent_self_tab);
		tagCountView = (TextView) findViewById(R.id.tv_tag_count_msg);
		// Zero or a negative count hides the badge but keeps its layout space, since INVISIBLE is
		// used rather than GONE.
		int countNew = TabItemsHelper.countNewMoreItems(this);
		if (countNew > 0){
			tagCountView.setText(String.valueOf(countNew));
			tagCountView.setVisibility(View.VISIBLE);
		}else {
			tagCountView.setVisibility(View.INVISIBLE);
		}
		bindTagsClick();
	}

	private void bindTagsClick() {
		findViewById(R.id.rl_set_tags).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String uri = "";
				try {
					// The inner cmp URI is URL-encoded so it travels as a single source_uri query
					// value. If encoding throws, uri stays empty and goPage still runs with it.
					uri = "cmp://" + "com.nd.smartcan.appfactory.demo.main_component" + "/set_tab?source_uri=" + URLEncoder.encode("cmp://" + "com.nd.android.test2" + "/" + "setting", "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				AppFactory.instance().goPage(MainSelfTabActivity.this, uri);
				
				// After navigating, the local badge is hidden. Other listeners are then told,
				// under the main_self_tab page name, that the HAVE_MSG badge is no longer visible.
				tagCountView.setVisibility(View.INVISIBLE);
				BadgetStatus badgetStatus = new BadgetStatus();
				badgetStatus.setType(ProtocolConstant.TYPE_BADGET.HAVE_MSG);
				badgetStatus.setIsVisible(false);
				MapScriptable params = new MapScriptable();
				params.put("key_handler_badget_change_event_param", badgetStatus);
				params.put("key_handler_badget_change_event_param_page_name", "main_self_tab");
				AppFactory.instance().triggerEvent(MainSelfTabActivity.this, "handler_badget_change_event", params);
			}
		});
		
	}
	
	@Override
	protected void onDestroy() {
		skin.release();
		super.onDestroy();
	}
}
