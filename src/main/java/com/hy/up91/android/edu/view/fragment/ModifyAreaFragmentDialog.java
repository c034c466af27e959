/*
 * Bottom-sheet picker for a province and a city, built from two linked WheelViews. Address data is
 * parsed from the address.json asset into provinceNames and into cityMap, which maps each province
 * name to its city names. Turning the province wheel rebuilds the city wheel and resets it to its
 * first row; turning the city wheel only updates selectedCity. Only confirm copies the current
 * selection into the confirmed fields and reports it to the host activity, which must implement
 * AreaSelectListener. initViews runs setupWheels before restoreSelection because restoring indexes
 * into the loaded arrays.
 */
package com.hy.up91.android.edu.view.fragment;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nd.hy.android.hermes.assist.advertisement.model.Address;
import com.nd.hy.android.hermes.assist.advertisement.model.CityModel;
import com.nd.hy.android.hermes.assist.advertisement.model.ProvinceModel;
import com.nd.hy.android.hermes.assist.listener.OnWheelChangedListener;
import com.nd.hy.android.hermes.assist.view.adapter.ArrayWheelAdapter;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.assist.view.widget.WheelView;
import com.up591.android.R;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModifyAreaFragmentDialog extends AssistDialogFragment implements View.OnClickListener, OnWheelChangedListener {

    LinearLayout rootLayout;
    TextView cancelView;
    TextView confirmView;
    WheelView provinceWheel;
    WheelView cityWheel;

    /**
     * 省市数据
     */
    protected String[] provinceNames;
    /**
     * Follow the wheels on every change; nothing is reported until confirm.
     */
    protected String selectedProvince;
    protected String selectedCity;

    /**
     * 已确认的选择的省、市、区
     */
    private String confirmedProvince;
    private String confirmedCity;
    /**
     * Province and city joined by one space, built in confirmSelection.
     */
    private String confirmedArea;

    private AreaSelectListener areaListener;

    /**
     * 城市资料
     */
    protected Map<String, String[]> cityMap = new HashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_area_dialog;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        rootLayout = (LinearLayout) findView(R.id.ll_area_root);
        cancelView = (TextView) findView(R.id.tv_cancle);
        confirmView = (TextView) findView(R.id.tv_confirm);
        provinceWheel = (WheelView) findView(R.id.wv_province);
        cityWheel = (WheelView) findView(R.id.wv_city);

        provinceWheel.setWheelBackground(ThemeManager.getThemeResourceId(com.up91.android.exercise.R.attr.common_wheel_view_wheel_bg));
        provinceWheel.setWheelForeground(R.drawable.wheel_val_holo);

        cityWheel.setWheelBackground(ThemeManager.getThemeResourceId(com.up91.android.exercise.R.attr.common_wheel_view_wheel_bg));
        cityWheel.setWheelForeground(R.drawable.wheel_val_holo);

        bindListeners();
        setupWheels();
        restoreSelection();
    }

    private void bindListeners() {
        // A tap on the root layout's background closes the dialog just like cancel.
        rootLayout.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        provinceWheel.addChangingListener(this);
        cityWheel.addChangingListener(this);
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.DialogAnimFromBottom;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Bottom_dialog);
        setCancelable(true);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_confirm) {
            confirmSelection();
            // The three callbacks fire in the order province, city, area, and only then does the
            // dialog close.
            areaListener.onProvinceSelected(confirmedProvince);
            areaListener.onCitySelected(confirmedCity);
            areaListener.onAreaSelected(confirmedArea);
            dismissAllowingStateLoss();
        } else if (viewId == R.id.ll_area_root || viewId == R.id.tv_cancle) {
            dismissAllowingStateLoss();
        }
    }

    protected void loadAddressData() {
        AssetManager assetManager = getActivity().getAssets();
        InputStreamReader inputStreamReader;
        List<ProvinceModel> provinces = null;
        try {
            inputStreamReader = new InputStreamReader(assetManager.open("address.json"));
            // excludeFieldsWithModifiers with no arguments removes Gson's default exclusion of
            // transient and static fields, so those are parsed too.
            Gson gson = new GsonBuilder().excludeFieldsWithModifiers().create();
            Address address =  gson.fromJson(inputStreamReader, Address.class);
            provinces = address.getProvinceList();
            inputStreamReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A failed read leaves provinces null; the empty list keeps the rest of the method and the
        // wheels working with zero entries.
        if (provinces == null) {
            provinces = new ArrayList<>();
        }

        if (provinces != null && !provinces.isEmpty()) {
            // Defaults the selection to the first province and its first city, kept when no saved
            // selection is restored.
            selectedProvince = provinces.get(0).getName();
            List<CityModel> cities = provinces.get(0).getCityList();
            if (cities != null && !cities.isEmpty()) {
                selectedCity = cities.get(0).getName();
            }
        }
        provinceNames = new String[provinces.size()];
        for( int i = 0; i < provinces.size(); i++) {
            provinceNames[i] = provinces.get(i).getName();
            List<CityModel> cities = provinces.get(i).getCityList();
            // City names are copied in list order, so array index equals wheel row.
            String[] city = new String[cities.size()];
            for( int j = 0; j < cities.size(); j++) {
                city[j] = cities.get(j).getName();
            }
            // put replaces an earlier entry, so two provinces sharing a name keep only the later
            // city array.
            cityMap.put(provinces.get(i).getName(), city);
        }
    }

    private void setupWheels() {
        loadAddressData();
        provinceWheel.setViewAdapter(new ArrayWheelAdapter(this.getActivity(), provinceNames));
        // 设置可见条目数量
        provinceWheel.setVisibleItems(7);
        cityWheel.setVisibleItems(7);
        // Fills the city wheel for the province wheel's starting row.
        updateCityWheel();
    }

    private void updateCityWheel() {
        int pCurrent = provinceWheel.getCurrentItem();
        // With no provinces there is nothing to index, so selectedCity keeps its value and the
        // city wheel gets no adapter.
        if (provinceNames.length == 0) {
            return;
        }
        selectedProvince = provinceNames[pCurrent];
        String[] cities = cityMap.get(selectedProvince);
        if (cities == null) {
            // A province missing from the map gets a single empty row so the city wheel is not
            // left empty.
            cities = new String[] { "" };
        }
        cityWheel.setViewAdapter(new ArrayWheelAdapter(this.getActivity(), cities));
        // Every province change resets the city wheel to row 0, and selectedCity is set to match.
        cityWheel.setCurrentItem(0);
        if(cities.length > 0) {
            selectedCity = cities[0];
        } else {
            selectedCity = "";
        }
    }

    private void confirmSelection() {
        confirmedProvince = selectedProvince;
        confirmedCity = selectedCity;
        // E.g. province P and city C give "P C".
        confirmedArea = confirmedProvince + " " + confirmedCity;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == provinceWheel) {
            updateCityWheel();
        } else {
            // Looks up the city by row in the same array the city wheel adapter was built from for
            // selectedProvince.
            selectedCity = cityMap.get(selectedProvince)[newValue];
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host activity that does not implement AreaSelectListener makes this cast throw when
        // the dialog attaches.
        areaListener = (AreaSelectListener) activity;
    }

    public interface AreaSelectListener {
        /**
         * 设置已选择的省份
         * @param province
         */
        void onProvinceSelected(String province);
        /**
         * 设置已选择的城市
         * @param city
         */
        void onCitySelected(String city);
        /**
         * 设置已选择的地区
         * @param area
         */
        void onAreaSelected(String area);
    }

    private void restoreSelection() {
        Bundle args = getArguments();
        // Without a saved province the defaults stay; the saved city is read under the lowercase
        // key "city" and falls back to the current city.
        if (args.get("Province") == null)
            return;
        boolean isContained = args.containsKey("Province") && !args.getString("Province").isEmpty();
        if (isContained) {
            selectedProvince = args.getString("Province");
            selectedCity = args.getString("city", selectedCity);
        }
        // The wanted city is kept before updateCityWheel may overwrite selectedCity with row 0.
        String city = selectedCity;
        // An unknown province name resolves to index 0, the first province.
        int provinceIndex = findIndex(provinceNames, selectedProvince);
        provinceWheel.setCurrentItem(provinceIndex);
        // If the saved province is not in the map, updateCityWheel takes the province from the
        // wheel position and resets the cities.
        if (!cityMap.containsKey(selectedProvince)) {
            updateCityWheel();
        }
        int cityIndex = findCityIndex(cityMap, selectedProvince, city);
        cityWheel.setCurrentItem(cityIndex);
    }

    private int findIndex(String[] hayStack, String needle) {
        // Returns the first match or 0 when needle is absent; e.g. "X" in [A, X, X] gives 1, "Z"
        // gives 0.
        int result = 0;
        for (int i = 0; i < hayStack.length; i++) {
            if(needle.equals(hayStack[i])) {
                result = i;
                break;
            }
        }
        return result;
    }

    private int findCityIndex(Map<String, String[]> hayStack, String key, String needle) {
        int result = 0;
        String[] cities = hayStack.get(key);
        // A missing province key, a null city or an unknown city all resolve to row 0.
        if(cities == null) {
            cities = new String[] {""};
        }
        for (int i = 0; i < cities.length; i++) {
            if(needle != null && needle.equals(cities[i])) {
                result = i;
                break;
            }
        }
        return result;
    }
}
