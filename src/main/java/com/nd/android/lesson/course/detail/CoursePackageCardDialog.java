/*
 * Bottom-animated dialog that lists the elements of a course package as checkable cards in a
 * three-column grid. newInstance stores the course info under "COURSE_INFO", the key named by the
 * @Restore field, and setupList reads the element list from that info. Picking a card other than
 * the current selection checks only that card, posts "REFRESH_COURSE_INFO" with its element id on
 * the EventBus and closes the dialog. onResume widens the window to the screen width less 32dp.
 */
package com.nd.android.lesson.course.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.CoursePackageElementVo;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.commons.util.display.DensityUtils;
import com.nd.hy.android.commons.util.display.ScreenUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;

import java.util.List;

public class CoursePackageCardDialog extends AssistDialogFragment {

    @Restore("COURSE_INFO")
    private CourseInfo mCourseInfo;
    private TextView closeView;
    private RecyclerView labelList;
    private PackageAdapter adapter;
    private List<CoursePackageElementVo> elements;
    /**
     * Zero means no card has been picked in this dialog yet; while it is zero, cards follow each
     * element's current-course flag instead.
     */
    private int selectedId = 0;

    public static CoursePackageCardDialog newInstance(CourseInfo courseInfo) {
        CoursePackageCardDialog dialog = new CoursePackageCardDialog();
        Bundle data = new Bundle();
        data.putSerializable("COURSE_INFO", courseInfo);
        dialog.setArguments(data);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.CommonsDialog);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_course_package_card;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initViews();
        setupList();
    }

    private void setupList() {
        // The adapter reads this list directly in getItemCount and bindItem, so it is set before
        // the adapter is attached.
        this.elements = this.mCourseInfo.getElementVos();
        this.adapter = new PackageAdapter();
        GridLayoutManager layout = new GridLayoutManager(getContext(), 3);
        this.labelList.setLayoutManager(layout);
        this.labelList.setAdapter(adapter);
    }

    private void initViews() {
        this.closeView = (TextView) findView(R.id.tv_close);
        this.labelList = (RecyclerView) findView(R.id.rv_course_package_label);

        this.closeView.setOnClickListener(view -> dismissDialog(view));
    }

    private void dismissDialog(View view) {
        dismissAllowingStateLoss();
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.DialogAnimFromBottom;
    }

    @Override
    public void onResume() {
        super.onResume();
        int[] screenSize = ScreenUtils.getScreenSize(getActivity());
        // Runs in onResume, once the dialog and its window exist. For example, a 1080 px screen at
        // density 3 gives 1080 - 96 = 984 px of width, while the height keeps the window's current
        // value.
        getDialog().getWindow().setLayout(screenSize[0] - DensityUtils.dp2px(getActivity(), 32.0F), getDialog().getWindow().getAttributes().height);
    }

    private class PackageAdapter extends RecyclerView.Adapter {

        private class CardViewHolder extends RecyclerView.ViewHolder {

            public CardViewHolder(View view) {
                super(view);
                this.checkBox = (CheckBox) view.findViewById(R.id.cb_course_alias);
            }

            public CheckBox checkBox;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindItem((CardViewHolder) viewHolder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            return createItemViewHolder(viewGroup, type);
        }

        public CardViewHolder createItemViewHolder(ViewGroup viewGroup, int type) {
            return new CardViewHolder(LayoutInflater.from(CoursePackageCardDialog.this.getContext()).inflate(R.layout.layout_item_course_package_card, viewGroup, false));
        }

        public void bindItem(CardViewHolder cardViewHolder, int position) {
            CoursePackageElementVo coursePackageElementVo = (CoursePackageElementVo) CoursePackageCardDialog.this.elements.get(position);
            CheckBox checkBox = cardViewHolder.checkBox;
            checkBox.setText(coursePackageElementVo.getAlias());
            // Before any pick, the check state mirrors isCrrentCourse. After a pick, only the card
            // whose element id equals selectedId is checked, which is why onItemClick refreshes
            // every row.
            boolean isCurrentCourse = coursePackageElementVo.isCrrentCourse();
            if (CoursePackageCardDialog.this.selectedId == 0) {
                checkBox.setChecked(isCurrentCourse);
            } else {
                checkBox.setChecked(coursePackageElementVo.getElementId() == CoursePackageCardDialog.this.selectedId);
            }
            checkBox.setOnClickListener(view -> onItemClick(checkBox, coursePackageElementVo, view));
        }

        private void onItemClick(CheckBox checkBox, CoursePackageElementVo elementVo, View view) {
            // The box is checked again because a CheckBox toggles on click; without this, tapping
            // the selected card would uncheck it. For example, with selectedId 0 and a tap on the
            // current course with id 42, the ids differ, so 42 is stored, the grid refreshes, the
            // event is posted and the dialog closes.
            checkBox.setChecked(true);
            if (elementVo.getElementId() == CoursePackageCardDialog.this.selectedId) {
                return;
            }
            CoursePackageCardDialog.this.selectedId = elementVo.getElementId();
            notifyDataSetChanged();

            EventBus.post("REFRESH_COURSE_INFO", Integer.valueOf(elementVo.getElementId()));
            CoursePackageCardDialog.this.dismissAllowingStateLoss();
        }

        @Override
        public int getItemCount() {
            // Requires setupList to have set elements before the first layout pass.
            return elements.size();
        }
    }
}
