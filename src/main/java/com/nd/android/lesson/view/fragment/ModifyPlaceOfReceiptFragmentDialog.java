/*
 * A dialog with three dependent wheels for province, city and county, filled from the address.json
 * asset parsed with Gson. Cities come from the current province and counties from the current
 * city, so updateCities always ends with updateCounties. The arguments preselect by name, and any
 * unmatched name falls back to the first entry. Turning the province wheel rebuilds cities and
 * counties at their first entries; turning the city wheel rebuilds counties. Confirm reports the
 * three current names to the host activity through OnAreaSelectListener.
 */
package com.nd.android.lesson.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.nd.android.lesson.R;
import com.nd.hy.android.hermes.assist.advertisement.model.Address;
import com.nd.hy.android.hermes.assist.advertisement.model.CityModel;
import com.nd.hy.android.hermes.assist.advertisement.model.ProvinceModel;
import com.nd.hy.android.hermes.assist.listener.OnWheelChangedListener;
import com.nd.hy.android.hermes.assist.view.adapter.ArrayWheelAdapter;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.assist.view.widget.WheelView;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks province, city and county (district) on three wheels from the address.json asset; the
 * arguments "province", "city" and "district" preselect them. Confirming reports the three to the
 * host activity, the county last.
 */
public class ModifyPlaceOfReceiptFragmentDialog extends AssistDialogFragment implements View.OnClickListener, OnWheelChangedListener {

    public interface OnAreaSelectListener {
        void onProvinceSelected(String province);

        void onCitySelected(String city);

        void onCountySelected(String county);
    }

    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView countyWheel;
    /**
     * Stays empty when the asset cannot be read or has no province list. All wheels are then empty
     * and confirm reports nothing.
     */
    private List<ProvinceModel> provinces = new ArrayList<>();
    private OnAreaSelectListener listener;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_place_of_receipt_area;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnAreaSelectListener, or this cast throws.
        listener = (OnAreaSelectListener) activity;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        provinceWheel = findView(R.id.wv_province);
        cityWheel = findView(R.id.wv_city);
        countyWheel = findView(R.id.wv_county);
        findView(R.id.tv_confirm).setOnClickListener(this);
        findView(R.id.tv_cancle).setOnClickListener(this);
        // Any failure while reading or parsing is printed and leaves provinces empty, instead of
        // ending the dialog.
        try (InputStreamReader reader = new InputStreamReader(getActivity().getAssets().open("address.json"))) {
            Address address = new Gson().fromJson(reader, Address.class);
            if (address != null && address.getProvinceList() != null) {
                provinces = address.getProvinceList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        provinceWheel.setViewAdapter(new ArrayWheelAdapter(getActivity(), names(provinces)));
        Bundle args = getArguments();
        // indexOf returns -1 for a missing or unknown name, and Math.max turns that into the first
        // entry.
        provinceWheel.setCurrentItem(Math.max(0, indexOf(names(provinces), args == null ? null : args.getString("province"))));
        updateCities(args == null ? null : args.getString("city"), args == null ? null : args.getString("district"));
        // Listeners are added only after the preselection, so the setup above cannot reach
        // onChanged, which would reset city and county to their first entries.
        provinceWheel.addChangingListener(this);
        cityWheel.addChangingListener(this);
    }

    private List<CityModel> cities() {
        int provinceIndex = provinceWheel.getCurrentItem();
        // A province index beyond the list, or a province without cities, yields an empty list,
        // never null.
        return provinceIndex < provinces.size() && provinces.get(provinceIndex).getCityList() != null ? provinces.get(provinceIndex).getCityList() : new ArrayList<CityModel>();
    }

    private List<CityModel> counties() {
        List<CityModel> cities = cities();
        int cityIndex = cityWheel.getCurrentItem();
        return cityIndex < cities.size() && cities.get(cityIndex).getDistrictList() != null ? cities.get(cityIndex).getDistrictList() : new ArrayList<CityModel>();
    }

    private void updateCities(String city, String county) {
        cityWheel.setViewAdapter(new ArrayWheelAdapter(getActivity(), names(cities())));
        // The city index must be set before updateCounties, because counties reads the city
        // wheel's current item.
        cityWheel.setCurrentItem(Math.max(0, indexOf(names(cities()), city)));
        updateCounties(county);
    }

    private void updateCounties(String county) {
        countyWheel.setViewAdapter(new ArrayWheelAdapter(getActivity(), names(counties())));
        countyWheel.setCurrentItem(Math.max(0, indexOf(names(counties()), county)));
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Only the province and city wheels have this listener, so any other wheel reaching this
        // method is the city wheel.
        if (wheel == provinceWheel) {
            updateCities(null, null);
        } else {
            updateCounties(null);
        }
    }

    @Override
    public void onClick(View v) {
        // With no provinces loaded, confirm behaves like cancel, and both dismiss.
        if (v.getId() == R.id.tv_confirm && !provinces.isEmpty()) {
            listener.onProvinceSelected(provinces.get(provinceWheel.getCurrentItem()).getName());
            String[] cityNames = names(cities());
            // A province without cities reports an empty string, and so does a city without
            // counties.
            listener.onCitySelected(cityNames.length == 0 ? "" : cityNames[cityWheel.getCurrentItem()]);
            String[] countyNames = names(counties());
            listener.onCountySelected(countyNames.length == 0 ? "" : countyNames[countyWheel.getCurrentItem()]);
        }
        dismissAllowingStateLoss();
    }

    private static String[] names(List<? extends Object> items) {
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            Object item = items.get(i);
            // Entries that are not provinces are read as CityModel, which covers both cities and
            // districts.
            names[i] = item instanceof ProvinceModel ? ((ProvinceModel) item).getName() : ((CityModel) item).getName();
        }
        return names;
    }

    private static int indexOf(String[] names, String name) {
        // A null name ends the loop at once and yields -1.
        for (int i = 0; name != null && i < names.length; i++) {
            if (name.equals(names[i])) {
                return i;
            }
        }
        return -1;
    }
}
