/*
 * Lets the user rearrange tabs between two five-column drag grids. The upper grid holds the shown
 * items and can be dragged. The lower grid holds further items and cannot start a drag. Each grid
 * is given the other's adapter so items can move between them, and each learns the other's
 * vertical bounds once layout is done. Leaving through the back button or the back key saves both
 * lists as JSON strings. If either adapter reports a change, the caller is told before the screen
 * finishes. The "finish all activity" broadcast also closes the screen.
 */
package com.nd.component;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Adapter;

import com.nd.android.skin.Skin;
import com.nd.component.misc.ComponentHelper;
import com.nd.component.misc.TabItemsHelper;
import com.nd.component.view.DragGridAdapter;
import com.nd.component.view.DragGridView;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可编辑tab页的Activity
 */
public class DragGridViewActivity extends Activity{
   
	//拖动的 GridView
    private DragGridView showGridView;
    private DragGridView moreGridView;
    
    //拖动GridView的 Adapter
    private DragGridAdapter showAdapter;
    private DragGridAdapter moreAdapter;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only lives as long as this
     * screen.
     */
    private BroadcastReceiver finishReceiver;
    private Skin skin;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        // Attached here and detached in onDestroy, so the skin stays bound for the whole life of
        // the activity.
        skin = Skin.attach(this);
        this.setContentView(R.layout.maincomponent_drag_gridview_activity);
        
        //初始化拖动的 GridView
        showGridView = (DragGridView) findViewById(R.id.dragGridView_show);
        // The shown list and the more list both come from TabItemsHelper, which takes this context
        // and reads the lists saved by earlier visits.
        showAdapter = new DragGridAdapter(this, TabItemsHelper.getShowItems(this));
        showAdapter.setDraggable(true);
        showGridView.setAdapter(showAdapter);
        showGridView.setNumColumns(showAdapter.getCount());
        showGridView.setDragResponseMS(0);
        showGridView.setNumColumns(5);
        
        //初始化不可拖动的 GridView
        moreGridView = (DragGridView)findViewById(R.id.dragGridView_more);
        moreGridView.setNumColumns(5);
        moreGridView.setDragResponseMS(0);
        moreAdapter = new DragGridAdapter(this, TabItemsHelper.getMoreItems(this));
        // Gives the lower adapter the last index of the two lists combined. For example, 5 shown
        // and 3 more items give 7.
        moreAdapter.setMaxPosition(moreAdapter.getCount()+showAdapter.getCount()-1);
        float defaultRowHeight = getResources().getDimension(R.dimen.skin_maincomponent_dp73);
		// The row height is read from a dimension resource and truncated to whole pixels before
		// the adapter sizes the grid with it.
		moreAdapter.attachGridView(moreGridView, (int)defaultRowHeight);
        moreGridView.setAdapter(moreAdapter);
        moreAdapter.setDraggable(false);
        // With no items, the lower grid is still given one default row of height rather than
        // shrinking to nothing.
        if(moreAdapter.getCount() == 0) {
        	int minHeight = (int)getResources().getDimension(R.dimen.skin_maincomponent_dp73);
        	moreGridView.getLayoutParams().height = minHeight;
        }
        
        //设置两个GridView互相对应的Adapter
        showGridView.setOtherAdapter(moreAdapter);
        moreGridView.setOtherAdapter(showAdapter);
        
        // The bounds can only be read after the first layout pass, because getY and getHeight are
        // still zero before it.
        syncGridLayouts();
        
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAndFinish();
			}
		});
        
        IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("finish all activity");
		finishReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Only this action was added to the filter, but the action is checked again before
				// finishing.
				if(intent.getAction().equals("finish all activity")) {
					DragGridViewActivity.this.finish();
				}
			}
		};
		registerReceiver(finishReceiver, intentFilter);
    }
    
    /**
     * Writes each item's five keys as a JSON array under key. Items must be HashMaps. A key
     * missing from an item is left out of its JSON object, since putting null removes the mapping.
     * A null adapter or empty key writes nothing. An empty adapter stores an empty string rather
     * than "[]".
     */
    private void saveItems(Adapter adapter, String key) {
		if(adapter == null || TextUtils.isEmpty(key)) {
			return;
		}
		
		JSONArray array = new JSONArray();
		for(int i = 0;i < adapter.getCount();i ++) {
			JSONObject object = new JSONObject();
			@SuppressWarnings("unchecked")
			HashMap<String, Object> item = (HashMap<String, Object>)adapter.getItem(i);
			// A JSONException here only skips the keys not yet put for this item. The partly
			// filled object is still added to the array.
			try {
				object.put("image", item.get("image"));
				object.put("text", item.get("text"));
				object.put("image_selected", item.get("image_selected"));
				object.put("page", item.get("page"));
				object.put("_stick", item.get("_stick"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			array.put(object);
		}
		
		if(array.length() > 0){
			ComponentHelper.saveString(this, array.toString(), key);
		}else{
			ComponentHelper.saveString(this, "", key);
		}
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Pressing back saves and finishes the same way as the on-screen back button.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			this.saveAndFinish();
		}
		return false;
	}
    
	//返回时保存tab配置
	private void saveAndFinish() {
		// Both lists are written every time, whether or not anything changed.
		saveItems(showAdapter, "show_items");
		saveItems(moreAdapter, "more_items");
		// Callers are notified only when one of the adapters reports an edit.
		if(showAdapter.isModified() || moreAdapter.isModified()) {
			Intent intent = getIntent();
			// When the launching intent asks for it, the change is sent as the tags_is_modified
			// event, which MainComponent subscribes to. Otherwise the caller learns of it through
			// the activity result.
			boolean isGoPageForResult = intent != null?intent.getBooleanExtra("is_go_page_for_result", false):false;
			if(isGoPageForResult) {
				MapScriptable<String, Object> map = new MapScriptable<String, Object>();
				if(intent != null && intent.hasExtra("source_uri")) {
					map.put("source_uri", intent.getStringExtra("source_uri"));
				}
				AppFactory.instance().triggerEvent(this, "cmp://com.nd.smartcan.appfactory.demo.main_component/tags_is_modified", map);
			}else{
				// RESULT_OK is sent back together with the same intent that started this screen.
				setResult(Activity.RESULT_OK, getIntent());
			}
		}
		finish();
	}
    
	/**
	 * Each grid is told the vertical span of the other grid, presumably so a drag can tell when it
	 * has crossed into the other list.
	 */
	public void syncGridLayouts() {
		syncGridBounds(showGridView, moreGridView);
		syncGridBounds(moreGridView, showGridView);
	}

	private void syncGridBounds(final DragGridView grid, final DragGridView otherGrid) {
		grid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener removes itself, so the bounds are sent once, after the first
				// layout. Later size changes are not passed on.
				grid.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				// Passes the top and bottom Y of the grid. For example, y 100 with height 300
				// gives 100 and 400.
				otherGrid.setOtherGridBounds(grid.getY(), grid.getY() + grid.getHeight());
			}
		});
	}
     
    
    @Override  
    protected void onDestroy() {
    	// Both adapters are released and cleared before the receiver and the skin are torn down.
    	if(showAdapter != null) {
    		showAdapter.release();
    		showAdapter = null;
    	}
    	if(moreAdapter != null) {
    		moreAdapter.release();
    		moreAdapter = null;
    	}
    	unregisterReceiver(finishReceiver);
    	finishReceiver = null;
    	skin.detach();
        super.onDestroy();
    }

}
