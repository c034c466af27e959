/*
 * Shows a bottom dialog with two wheel pickers, filled from CourseFilter's type and sort option
 * arrays and preselected at CourseFilter's current type and sort indexes. initViews binds the
 * views, fills and positions the wheels, and only then attaches the listeners. The wheel listeners
 * keep selectedLive and selectedOrder in step with the scrolled positions. Confirm dismisses the
 * dialog and hands both indexes to the listener given through setListener. Cancel and taps on the
 * root area dismiss without reporting anything.
 */
package com.nd.android.lesson.course.classroom;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.course.util.CourseFilter;
import com.nd.hy.android.hermes.assist.listener.OnWheelChangedListener;
import com.nd.hy.android.hermes.assist.view.adapter.ArrayWheelAdapter;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.assist.view.widget.WheelView;

/**
 * 功能：课程列表条件筛选
 */
public class SelectCourseDialogFragment extends AssistDialogFragment {

    private int defaultLive;
    /**
     * Indexes into CourseFilter.typeOptions and CourseFilter.sortOptions. They start from
     * CourseFilter's values and change only when a wheel reports a change.
     */
    private int selectedLive;
    private int selectedOrder;
    private LinearLayout rootLayout;
    private TextView cancelButton;
    private TextView confirmButton;
    private WheelView liveWheel;
    private WheelView orderWheel;
    private boolean initialized = false;
    /**
     * Optional receiver of the confirmed choice; when it is null, confirming only closes the
     * dialog.
     */
    private OnCourseSelectedListener listener;

    public SelectCourseDialogFragment() {
    }

    public static SelectCourseDialogFragment newInstance() {
        return new SelectCourseDialogFragment();
    }

    public void setListener(OnCourseSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_course_dialog;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The wheels are filled and positioned before bindListeners runs, so setting their first
        // items cannot reach the change listeners, and the selected values stay exactly as read
        // from CourseFilter.
        bindViews();
        setupWheels();
        bindListeners();
    }

    private void bindViews() {
        rootLayout = (LinearLayout) findView(R.id.ll_area_root);
        cancelButton = (TextView) findView(R.id.tv_cancle);
        confirmButton = (TextView) findView(R.id.tv_confirm);
        liveWheel = (WheelView) findView(R.id.wv_live);
        orderWheel = (WheelView) findView(R.id.wv_order);
    }

    private void setupWheels() {
        defaultLive = CourseFilter.getAreaIndex();
        selectedLive = CourseFilter.getTypeIndex();
        selectedOrder = CourseFilter.getSortIndex();

        liveWheel.setWheelBackground(ThemeManager.getThemeResourceId(R.attr.common_wheel_view_wheel_bg));
        liveWheel.setWheelForeground(R.drawable.wheel_val_holo);

        orderWheel.setWheelBackground(ThemeManager.getThemeResourceId(R.attr.common_wheel_view_wheel_bg));
        orderWheel.setWheelForeground(R.drawable.wheel_val_holo);

        liveWheel.setViewAdapter(new ArrayWheelAdapter(getActivity(), CourseFilter.typeOptions));
        liveWheel.setVisibleItems(7);

        orderWheel.setViewAdapter(new ArrayWheelAdapter(getActivity(), CourseFilter.sortOptions));
        orderWheel.setVisibleItems(7);

        // Positions each wheel on the index CourseFilter currently holds; each index is expected
        // to lie within its option array.
        liveWheel.setCurrentItem(selectedLive);
        orderWheel.setCurrentItem(selectedOrder);
    }

    private void bindListeners() {
        // A tap on the root layout dismisses just like cancel, and the listener is not called.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then reports the indexes last stored by the wheel listeners; if
                // neither wheel was moved, these are the CourseFilter values read in setupWheels.
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onSelected(selectedLive, selectedOrder);
                }
            }
        });

        // Each reported change overwrites the stored index, so confirm sends the index the wheel
        // reported last.
        liveWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                selectedLive = newValue;
            }
        });

        orderWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                selectedOrder = newValue;
            }
        });
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.DialogAnimFromBottom;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses no title bar and the bottom dialog style; setCancelable(true) lets the back key
        // close the dialog, which also skips the listener.
        setStyle(STYLE_NO_TITLE, R.style.Bottom_dialog);
        setCancelable(true);
    }

    /**
     * Receives the chosen type index and sort index, in that argument order.
     */
    public interface OnCourseSelectedListener {
        void onSelected(int type, int sort);
    }
}
