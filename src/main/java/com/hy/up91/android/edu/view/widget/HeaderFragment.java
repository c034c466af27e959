/*
 * Fragment that inflates a fixed header layout and keeps references to its left, center, right and
 * bottom container areas.
 */
package com.hy.up91.android.edu.view.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.up591.android.R;

public class HeaderFragment extends Fragment {

    private int layoutId = R.layout.header;
    private ViewGroup leftArea;
    private ViewGroup centerArea;
    private ViewGroup rightArea;
    private ViewGroup bottomArea;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflating with a null parent means the root's XML layout parameters are not resolved
        // against the container.
        View headerView = inflater.inflate(layoutId, null);
        leftArea = (ViewGroup) headerView.findViewById(R.id.area_header_left);
        centerArea = (ViewGroup) headerView.findViewById(R.id.area_header_center);
        rightArea = (ViewGroup) headerView.findViewById(R.id.area_header_right);
        bottomArea = (ViewGroup) headerView.findViewById(R.id.area_header_bottom);

        return headerView;
    }
}
