/*
 * Shows a startup performance report for one recorded test run, chosen by the key in the
 * appfactory_per@@ extra. On each resume, loadPerformance queries the stored events for that key.
 * Events named app_life_time* hold plain numbers and go into a map; the others are parsed from
 * JSON and grouped by page id into PerfGroup and PerfItem rows. buildReport then derives summary
 * timings from the map and inserts them at the top of the same list. Tapping a group that has
 * items opens ShowPerformDetailActivity with each item's text.
 */
package com.nd.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nd.android.skin.Skin;
import com.nd.component.misc.ComponentHelper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.content.model.EventBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowPerformActivity extends Activity {

	private Skin skin;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		skin = Skin.attach(this);
		setContentView(R.layout.maincomponent_showperform_activity);

		// The key is read once here and reused by every loadPerformance call.
		perfKey = this.getIntent().getStringExtra("appfactory_per@@");

		listView = (ListView) findViewById(R.id.myListView);

		// The adapter wraps the groups list itself, so loadPerformance changes that list in place
		// rather than replacing it.
		adapter = new ArrayAdapter<ShowPerformActivity.PerfGroup>(
				this,
				R.layout.maincomponent_showperform_item,
				android.R.id.text1,
				groups);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if(position < 0 || position >= groups.size()) //防止越界
					return;

				//获取事件
				final PerfGroup rec = groups.get(position);
				// Summary rows built by buildReport have empty item lists, so tapping them does
				// nothing.
				if(rec.items == null || rec.items.isEmpty())
					return;

				ArrayList<String> lines = new ArrayList<String>();
				for(PerfItem item:rec.items){
					lines.add(item.toString());
				}

				final Intent intent = new Intent(ShowPerformActivity.this, ShowPerformDetailActivity.class);
				intent.putStringArrayListExtra("strings", lines);
				startActivity(intent);
			}
		});


	}

	@Override
	public void onResume(){
		super.onResume();

		// The report is rebuilt from storage on each resume; loadPerformance clears groups first
		// so rows do not pile up.
		loadPerformance();
	}



	@Override
	protected void onDestroy() {
		skin.release();
		super.onDestroy();
	}

	private ListView listView = null;
	private ArrayAdapter adapter = null;
	private List<PerfGroup> groups = new ArrayList<PerfGroup>();
	private String perfKey = null;

	/**
	 * One parsed event. extendMs is subtracted from timeMillis to get the item's duration.
	 */
	class PerfEvent{
		private String eventName; //事件名称
		private String pageId; //事件归属的界面
		private long extendMs;
		private long timeMillis; //事件结束点时间戳
	}

	class PerfItem{
		private String pageId; //界面名称
		private String eventName; //每个事件的名称
		private long durationMs; //加载花费的时间
		@Override
		public String toString(){
			String text = this.eventName;
			// A negative duration shows the event name alone.
			if(durationMs >= 0)
				text += "\r\n" + durationMs + "ms  ";
			return text;
		}
	}

	//组，包含一个标题和同组子项
	class PerfGroup{
		private String title;  //分组标题
		private long ownMs = 0; //自己的时间

		/**
		 * Own time plus every item's duration. For example, ownMs 0 with items of 30 and 50 ms
		 * gives 80.
		 */
		private long computeTotal(){
			long sum = ownMs;
			if(items != null && !items.isEmpty())
			{
				for(PerfItem item:items)
				{
					sum += item.durationMs;
				}
			}
			return sum;
		}
				
		@Override
		public String toString(){
			String text = title;
			long total = computeTotal();
			// Heading rows are built with -1 and no items, so their total stays negative and only
			// the title shows.
			if(total >= 0)
				text += "\r\n" + total + "ms  ";
			return text;		
		}

		private List<PerfItem> items = new ArrayList<PerfItem>();

		public PerfGroup(){

		}

		/**
		 * Used for summary rows, where timeSum is the whole value shown and there are no items.
		 */
		public PerfGroup(String title, long timeSum){
			this.title = title;
			this.ownMs = timeSum;
		}
	}

	/**
	 * 加载测试结果，画出报表
	 */
	private void loadPerformance() {
		// If the query returns null, the method returns before notifyDataSetChanged, so the
		// cleared list is not announced to the adapter.
		groups.clear();
		long totalSpans = 0; //所有组件加载总时间

		//根据key读取之前的测试记录
		List<EventBean> records = ComponentHelper.queryEvents(perfKey, "appFactoryPerformance");
		if(records == null)
			return;

		List<PerfEvent> events = new ArrayList<ShowPerformActivity.PerfEvent>();
		HashMap<String, Long> appSummary = new HashMap<String, Long>();
		for (EventBean record : records) {
			try {
				// app_life_time records carry a plain number in extendInfo, stored under the full
				// event name. A non-numeric value is logged and skipped.
				if (record.getEventName().startsWith("app_life_time")) {
					try {
						appSummary.put(record.getEventName(),
								Long.valueOf(record.getExtendInfo()));
					} catch (Exception e) {
						Logger.w("ShowPerformActivity", e.getMessage());
					}
					Log.i("ShowPerformActivity", record.getEventName() + "--"
							+ record.getExtendInfo());
					continue;
				}
				PerfEvent evt = new PerfEvent();
				// Other records hold a JSON object; one that fails to parse is dropped by the
				// JSONException handler below.
				JSONObject objDesrc = new JSONObject(record.getExtendInfo());

				evt.eventName = objDesrc.optString("eventName");
				evt.pageId = objDesrc.optString("id");
				evt.extendMs = objDesrc.optLong("extendInfo", 0);
				evt.timeMillis = objDesrc.optLong("timeMillis", 0);
				events.add(evt);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		long appTotalMs = 0;
		String tabFirstPage = "";
		// startApp sets the overall app time and startTabView records the first tab page; neither
		// becomes a row. If either appears more than once, the last one wins.
		for (PerfEvent evt : events){
			if ("startApp".equals(evt.eventName)){
				appTotalMs = evt.timeMillis - evt.extendMs;
				continue;
			}
			if ("startTabView".equals(evt.eventName)){
				tabFirstPage = evt.pageId;
				continue;
			}

			//查找组，如果没有就创建一个
			PerfGroup targetGroup = this.findGroup(this.groups, evt.pageId);
			if(targetGroup == null)
			{
				targetGroup = new PerfGroup();
				targetGroup.title = evt.pageId;
				groups.add(targetGroup);
			}

			//创建事件项
			PerfItem targetItem = new PerfItem();
			targetItem.pageId = evt.pageId;
			targetItem.eventName = evt.eventName;
			// For example, timeMillis 1500 and extendMs 1200 give 300 ms.
			targetItem.durationMs = evt.timeMillis - evt.extendMs;

			//添加到组中
			targetGroup.items.add(targetItem);

			//累计总耗时
			totalSpans += targetItem.durationMs;
		}
		buildReport(appSummary, appTotalMs, tabFirstPage, totalSpans);

		//刷新
		adapter.notifyDataSetChanged();
	}

	/**
	 * Linear search that returns the first group whose title equals the id (two nulls count as
	 * equal), or null when none matches.
	 */
	private PerfGroup findGroup(List<PerfGroup> groups, String groupTitle){
		PerfGroup group = null;
		if(groups != null){
			for(PerfGroup ref: groups){
				if(TextUtils.equals(ref.title, groupTitle)){
					group = ref;
					break;
				}
			}
		}				
		return group;
	}

	/**
	 * Pulls named milestones from appSummary, with each absent one defaulting to 0. It combines
	 * them into phase durations and puts the summary rows ahead of the per-page groups.
	 */
	private void buildReport(HashMap<String, Long> appSummary, long appTotalMs,
			String tabFirstPage, long totalSpans) {
		long endAttachBaseContext = 0;
		long endCheckSore = 0;
		long endMaf = 0;
		long endAppFactory = 0;
		long endBusinssCom = 0;
		long endTabStartActivity = 0;
		long endBusinssCmpAfterInit = 0,beginBusinssCmpAllLogin = 0;
		long endTabOnResume = 0;
		long skinEndLoader = 0;
		long beginGoPageUc = 0, endGoPageUc = 0;
		long endGoPageMain = 0;
		long endSplashGoPageNext = 0;
		long totalUcComponent = 0;
		long totalSplashToUc = 0;
		long totalUcToMain = 0;

		if (appSummary.get("app_life_timeend_attachBaseContext") != null) {
			endAttachBaseContext = appSummary
					.get("app_life_timeend_attachBaseContext");
		}
		if (appSummary.get("app_life_timeend_check_sore") != null) {
			endCheckSore = appSummary.get("app_life_timeend_check_sore");
		}
		if (appSummary.get("app_life_timeend_maf") != null) {
			endMaf = appSummary.get("app_life_timeend_maf");
		}
		if (appSummary.get("app_life_timeend_appfactory") != null) {
			endAppFactory = appSummary.get("app_life_timeend_appfactory");
		}
		if (appSummary.get("app_life_timeend_business_com") != null) {
			endBusinssCom = appSummary.get("app_life_timeend_business_com");
		}
		if (appSummary.get("app_life_timetab_startActivity") != null) {
			endTabStartActivity = appSummary
					.get("app_life_timetab_startActivity");
		}
		if (appSummary.get("app_life_timeend_business_com_after_ini") != null) {
			endBusinssCmpAfterInit = appSummary
					.get("app_life_timeend_business_com_after_ini");
		}
		if (appSummary.get("app_life_timeend_business_com_all_login") != null) {
			beginBusinssCmpAllLogin = appSummary
					.get("app_life_timeend_business_com_all_login");
		}
		if (appSummary.get("app_life_timeskin_loader") != null) {
			skinEndLoader = appSummary.get("app_life_timeskin_loader");
		}
		// The UC-related spans are computed only when the UC end marker exists, and each
		// difference needs both of its inputs to be positive; otherwise it stays 0. For example,
		// begin 1000 and end 1800 give totalUcComponent 800.
		if (appSummary.get("app_life_timegopage_uc_end") != null) {
			endGoPageUc = appSummary.get("app_life_timegopage_uc_end");
			if (appSummary.get("app_life_timegopage_uc_begin") != null) {
				beginGoPageUc = appSummary.get("app_life_timegopage_uc_begin");
				if (beginGoPageUc > 0 && endGoPageUc > 0) {
					totalUcComponent = endGoPageUc - beginGoPageUc;
				}
				if (appSummary.get("app_life_timesplash_end_gopage_next") != null) {
					endSplashGoPageNext = appSummary
							.get("app_life_timesplash_end_gopage_next");

					if (beginGoPageUc > 0 && endSplashGoPageNext > 0) {
						totalSplashToUc = beginGoPageUc - endSplashGoPageNext;
					}
				}
			}
			if (appSummary.get("app_life_timegopage_main_begin") != null) {
				endGoPageMain = appSummary.get("app_life_timegopage_main_begin");
				if (endGoPageMain > 0 && endGoPageUc > 0) {
					totalUcToMain = endGoPageMain - endGoPageUc;
				}
			}
		}
		if (appSummary.get("app_life_timetab_onResume") != null) {
			endTabOnResume = appSummary.get("app_life_timetab_onResume");
		}
		// Whatever share of the app total the named phases and per-page events do not account for
		// is reported as page scheduling. With appTotalMs 5000, attach 300, signature check 200,
		// framework 1000 and everything else 0, the result is 3500.
		long totalVirtualMachine = appTotalMs - endAttachBaseContext - endCheckSore
				- (endMaf + endAppFactory - endBusinssCom - endBusinssCmpAfterInit)
				- (endTabStartActivity) - beginBusinssCmpAllLogin - endTabOnResume
				- totalSpans - totalUcComponent - totalSplashToUc - totalUcToMain;

		List<PerfGroup> summaryGroups = new ArrayList<PerfGroup>();
		// 0,总耗时
		summaryGroups.add(new PerfGroup("总耗时", -1));
		// 1,应用总耗时
		summaryGroups.add(new PerfGroup("应用总耗时:", appTotalMs));

		// 系统包时间
		summaryGroups.add(new PerfGroup(">系统合并包时间:", endAttachBaseContext));
		// 检修签名
		summaryGroups.add(new PerfGroup(">检修签名时间:", endCheckSore));
		// 框架初始化耗时
		summaryGroups.add(new PerfGroup(">框架初始化耗时:", endMaf + endAppFactory
				- endBusinssCom - endBusinssCmpAfterInit));
		// 闪屏界面goPage时间
		if (totalSplashToUc > 0) {
			// The optional rows appear only when their span is positive.
			summaryGroups.add(new PerfGroup(">闪屏界面结束到UC组件goPage开始（引导界面处理）:",
					totalSplashToUc));
		}
		// 登录goPage时间
		if (totalUcComponent > 0) {
			// Skin loading time is taken out of the UC span because it is listed as its own row
			// just below.
			summaryGroups.add(new PerfGroup(">uc组件在启动过程中处理时间:",
					totalUcComponent - skinEndLoader));
		}
		//动态换肤登录后处理 放在uc界面后边
		summaryGroups.add(new PerfGroup(">动态换肤登录后处理:", skinEndLoader));
		// login前的goPage时间
		if (totalUcToMain > 0) {
			summaryGroups.add(new PerfGroup(">uc组件到main组件goPage（有可能配置登录成功后跳转页面）:", totalUcToMain));
		}
		// 各组件登录耗时
		summaryGroups.add(new PerfGroup(">各组件login耗时:", beginBusinssCmpAllLogin));

		// 首界面创建时间
		summaryGroups.add(new PerfGroup(">首界面创建耗时:", endTabStartActivity));
		// 首界面
		summaryGroups.add(new PerfGroup(">首界面类名: " + tabFirstPage, -1));
		// 渲染耗时
		summaryGroups.add(new PerfGroup(">渲染耗时:", endTabOnResume));
		// 虚拟机页面调度
		summaryGroups.add(new PerfGroup(">虚拟机页面调度:", totalVirtualMachine));

		summaryGroups.add(new PerfGroup("组件耗时", -1));
		// Inserting at index 0 puts the summary above the per-page groups already in the list. The
		// summary ends with the 组件耗时 heading that introduces those groups.
		groups.addAll(0, summaryGroups);
	}
}
