/*
 * Shows a version change log read from "ci/version_hist.json" through JsonFileUtils as a list.
 * loadVersionHistory turns each JSON entry into a LogConfig: version becomes the title, date the
 * message and description the hint, with its lines rejoined by CRLF. Entries with a blank
 * description are dropped, and a JSONException leaves whatever was collected so far. setupViews
 * binds the toolbar and hands that list to a VersionListAdapter.
 */
package com.nd.ui.activity;

import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.widget.ListView;

import com.nd.commonResource.activity.SocialBaseCompatActivity;
import com.nd.guide.SettingComponent;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.utils.JsonFileUtils;
import com.nd.ui.adapter.VersionListAdapter;
import com.nd.ui.uploadlog.LogConfig;
import com.sdp.nd.social.settingui.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionResumeActivity extends SocialBaseCompatActivity {

	private ListView versionListView;
	private VersionListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity_version_changelog);
		setupViews();
		loadVersionHistory();
	}

	protected void setupViews() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(R.string.setting_version_resume);

		SettingComponent component = (SettingComponent) AppFactory.instance()
				.getComponent("com.nd.social.appsetting");

		versionListView = (ListView) findViewById(R.id.version_listview);
		// A divider height of 0 removes the list's own separators between version entries.
		versionListView.setDividerHeight(0);
		adapter = new VersionListAdapter(this, loadVersionHistory());
		versionListView.setAdapter(adapter);
	}


	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return true;
	}

	/**
	 * 从文件中读取版本更新信息
	 */
	private ArrayList<LogConfig> loadVersionHistory() {
		ArrayList<LogConfig> logList = new ArrayList<LogConfig>();
		String json = JsonFileUtils.getJosnFromFile(this,
				"ci/version_hist.json");
		if (json != null) {
			json = json.trim();
		}
		try {
			JSONArray array = new JSONArray(json);
			if (array != null && array.length() > 0) {
				int len = array.length();
				for (int idx = 0; idx < len; idx++) {
					JSONObject jsonObject = array.optJSONObject(idx);
					String version = jsonObject.optString("version");
					String date = jsonObject.optString("date");
					String description = jsonObject.optString("description");
					LogConfig logConfig = new LogConfig();
					logConfig.title = version;
					logConfig.message = date;

					if (!TextUtils.isEmpty(description)) {
						String[] updateInfo = description.split("\n");
						int n = updateInfo.length;
						StringBuffer buffer = new StringBuffer();
						for (int i = 0; i < n; i++) {
							if (i == n - 1) {
								buffer.append(updateInfo[i]);
							} else {
								buffer.append(updateInfo[i]);
								buffer.append("\r\n");
							}
						}
						logConfig.hint = buffer.toString();
					} else {
						logConfig.hint = "";
					}
					if (!logConfig.hint.trim().isEmpty()) {
						logList.add(logConfig);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return logList;
	}

}
