/*
 * Lists recorded performance test runs in order of start time and opens ShowPerformActivity for
 * the run that is tapped. onCreate flushes DataCollector and binds the adapter to the records
 * list. Each resume reloads run keys through queryRecords, takes each start time from the key
 * after removing the appfactory_per@@ prefix, and sorts ascending. Each pause calls
 * ComponentHelper.clearEvents on a new thread.
 */
package com.nd.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nd.android.skin.Skin;
import com.nd.android.smartcan.datacollection.DataCollector;
import com.nd.component.misc.ComponentHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ShowPerformListActivity extends Activity {

	private Skin skin;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		skin = Skin.attach(this);
		setContentView(R.layout.maincomponent_showperform_activity);

		DataCollector.flush();

		listView = (ListView) findViewById(R.id.myListView);
		
		adapter = new ArrayAdapter<ShowPerformListActivity.PerfRecord>(
				this,
				R.layout.maincomponent_showperform_item,
				android.R.id.text1,
				records);

		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if(position < 0 || position >= records.size()) //防止越界
					return;

				//获取事件
				PerfRecord rec = records.get(position);
				// Records with an empty key are not opened.
				if(rec == null || rec.getKey().isEmpty())
					return;

				final Intent intent = new Intent(ShowPerformListActivity.this, ShowPerformActivity.class);
				intent.putExtra("appfactory_per@@", rec.getKey());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume(){
		super.onResume();
		loadRecords();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Clearing runs off the main thread so that onPause does not wait for it. It starts on
		// every pause, including when this screen opens ShowPerformActivity.
		new Thread(){
			@Override 
			public void run()
			{
				ComponentHelper.clearEvents();
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		skin.release();
		super.onDestroy();
	}
	
	private ListView listView = null;
	private ArrayAdapter adapter = null;
	private List<PerfRecord> records = new ArrayList<PerfRecord>();

	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	class PerfRecord{
		//键中包含起始时间
		private String key; //自定义的键		
		private long startTime = 0; //起始时间，从key中取出来
		
		public PerfRecord(String key, long value){
			this.key = key;
			startTime = value;
		}
		
		public long getStartTime(){
			return startTime;
		}
		
		public String getKey(){
			return key;
		}
		
		@Override
		public String toString(){
			// The long is formatted as epoch milliseconds, so a key whose number failed to parse
			// shows time zero.
			String startString = dateFormat.format(getStartTime());
			return startString + "----测试记录";
		}
	}

	/**
	 * 初始化性能数据
	 */
	private void loadRecords(){
		records.clear();
		HashMap<String, String> values =  ComponentHelper.queryRecords("appFactoryPerformance");
		if(values != null){
			for(String key: values.keySet())
			{
				//对于key以时间+key名的，将key中的时间分割出来，保存再记录中的startTime中（排序按此值排序）
				String timeString = key.replace("appfactory_per@@", "");
				long timeDuration = 0;
				try{
					timeDuration = Long.valueOf(timeString);
				}catch(NumberFormatException nfe){
					Log.w("ShowPerformListActivity", "time change long exception " + nfe.getMessage());
				}
				records.add(new PerfRecord(key, timeDuration));
			}
			
			Collections.sort(records, new Comparator(){
			   public int compare(Object o1, Object o2) {
			    return compareRecordByTime((PerfRecord)o1, (PerfRecord)o2);
			   }
			   
			   //按每个记录的起始时间排序
			   public int compareRecordByTime(PerfRecord left, PerfRecord right){
			    // Ascending by start time; equal times compare as 0.
			    if(left.getStartTime() > right.getStartTime()) //ascending
			     return 1;
			    else if(left.getStartTime() == right.getStartTime())
			     return 0;
			    else
			     return -1;
			   }
			 });
			
			// Only reached when values is non-null; a null result leaves the cleared list
			// unannounced to the adapter.
			adapter.notifyDataSetChanged();
		}
	}
}
