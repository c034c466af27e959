/*
 * Shows a list of regions by country name and returns the tapped one's calling code and display
 * name to the caller as the RESULT_OK extras "RegionCode" and "RegionDisplayName". The list starts
 * with five fixed entries, then adds every entry of CountryCode.getCountryCodes() in that map's
 * iteration order, with no removal of duplicates. Each row's text comes from RegionItem.toString,
 * the country name in the device's default locale.
 */
package com.nd.sdp.uc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nd.sdp.uc.R;
import com.nd.sdp.uc.util.CountryCode;
import com.nd.sdp.uc.util.UcComponentUtils;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 选择区号界面
 */
public class UcChooseRegionCodeActivity extends UcBaseActivity {

    ListView listView;
    private boolean isLandscape = false; //是否支持横屏
    private List<RegionItem> regions = new ArrayList<RegionItem>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        loadLandscapeConfig();
        int screenOrientation = isLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        Logger.d("UcChooseRegionCodeActivity", "screenOrientation=" + screenOrientation);
        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreate(savedInstanceState);
        // Filled before the adapter is created, since the ArrayAdapter shows this same list.
        loadRegions();
        setContentView(R.layout.uc_component_activity_choose_region_code);
        setTitle(R.string.uc_component_choose_region);
        listView = (ListView) findViewById(android.R.id.list);
        listView.setAdapter(new ArrayAdapter<RegionItem>(this, R.layout.uc_component_list_item, regions));
        // Filtering matches typed text against each row's toString value, the country name.
        listView.setTextFilterEnabled(true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The guard keeps the read within the adapter's current count; with a filter
                // active, positions refer to the filtered rows.
                if (position >= 0 && position <= adapterView.getCount() - 1) {
                    RegionItem item = (RegionItem) adapterView.getItemAtPosition(position);
                    Intent data = new Intent();
                    // callingCode is put as an int extra, for example 86 for CN.
                    data.putExtra("RegionCode", item.callingCode);
                    data.putExtra("RegionDisplayName", item.displayName);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            }
        });
    }

    private void loadLandscapeConfig() {
        // A missing or non-Boolean value counts as portrait.
        isLandscape = Boolean.TRUE.equals(UcComponentUtils.getLoginPageConfig().get("uc_is_landscape"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void loadRegions() {
        regions.add(new RegionItem("CN", 86));
        regions.add(new RegionItem("US", 1));
        regions.add(new RegionItem("TW", 886));
        regions.add(new RegionItem("HK", 852));
        regions.add(new RegionItem("IN", 91));
        Iterator<String> itor = CountryCode.getCountryCodes().keySet().iterator();

        String code = null;
        while (itor.hasNext()) {
            code = itor.next();
            // The map is looked up again for each key, and each value is expected to be an Integer
            // calling code.
            regions.add(new RegionItem(code, ((Integer) CountryCode.getCountryCodes().get(code)).intValue()));
        }
    }

    private class RegionItem {
        public String regionCode;
        public int callingCode;
        public String displayName;

        public RegionItem(String regionCode, int callingCode) {
            this.regionCode = regionCode;
            this.callingCode = callingCode;
            // A locale with an empty language and only this region makes getDisplayCountry name
            // the region in the default locale, for example "US" as "United States" in English.
            Locale locale = new Locale("", regionCode);
            displayName = locale.getDisplayCountry();
        }

        @Override
        public String toString() {
            // The ArrayAdapter draws and filters rows by this text.
            return displayName;
        }
    }
}
