/*
 * The course areas from CourseFilter fill a single-choice list, with the area passed as
 * CURRENT_AREA checked. The FROM_GUIDE flag given to start decides both how the screen is launched
 * and what a tap does. When launched for a result, the area goes straight back to the caller. From
 * the guide, it is written into the cached PersonalInfo and sent with UpdateUserInfoRequest; on
 * success it is saved locally and the home screen opens.
 */
package com.hy.up91.android.edu.view.locate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hy.up91.android.edu.network.UpdateUserInfoRequest;
import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.nd.android.lesson.course.info.PersonalInfoProvider;
import com.nd.android.lesson.course.util.CourseFilter;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up591.android.R;

import java.util.List;

/**
 * * Picks the exam area (the user's exam type) from the areas of the courses (not "all areas"). Opened by the profile
 * screen, it hands the pick back with result 1000 and "exam_type"; opened by the guide after a
 * first login, it saves the pick to the user's information and opens the home screen.
 */
public class ChooseLocationActivity extends AssistActivity implements AdapterView.OnItemClickListener {

    /**
     * Used both as the request code in start and as the result code, so the caller can match
     * either one against it.
     */
    public static final int RESULT_CHOSEN = 1000;

    private boolean fromGuide;
    private String[] areas;

    public static void start(Activity activity, boolean fromGuide, String currentArea) {
        Intent intent = new Intent(activity, ChooseLocationActivity.class);
        intent.putExtra("FROM_GUIDE", fromGuide);
        intent.putExtra("CURRENT_AREA", currentArea);
        if (fromGuide) {
            activity.startActivity(intent);
        } else {
            // Only the non-guide path waits for a result; the guide path has no caller to answer
            // and ends at the home screen instead.
            activity.startActivityForResult(intent, RESULT_CHOSEN);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_location;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        fromGuide = getIntent().getBooleanExtra("FROM_GUIDE", false);
        List<String> areaList = CourseFilter.getAreaList();
        // A null area list becomes an empty array, giving an empty list rather than a crash.
        areas = areaList == null ? new String[0] : areaList.toArray(new String[0]);
        ListView list = findViewById(R.id.lv_location);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, areas));
        String current = getIntent().getStringExtra("CURRENT_AREA");
        for (int i = 0; i < areas.length; i++) {
            // Matching is by equals on the area text; a null or unknown CURRENT_AREA leaves no row
            // checked.
            if (areas[i].equals(current)) {
                list.setItemChecked(i, true);
            }
        }
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String area = areas[position];
        if (!fromGuide) {
            setResult(RESULT_CHOSEN, new Intent().putExtra("exam_type", (CharSequence) area));
            finish();
            return;
        }
        final PersonalInfo info = PersonalInfoProvider.get();
        // Without cached personal info nothing can be sent, so the guide flow goes straight home
        // with the pick unsaved.
        if (info == null) {
            goHome();
            return;
        }
        info.setExamType(area);
        postAction(new UpdateUserInfoRequest(info.getNickName(), info.getRealName(), info.getQq(), info.getEmail(),
                info.getMobile(), info.getCity(), info.getProvince(), info.getSex(), info.getExamType()),
                new RequestCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean saved) {
                        // The local copy is saved only after the server accepts the change; on
                        // failure the toast shows and the user stays here to pick again.
                        PersonalInfoProvider.save(info);
                        goHome();
                    }

                    @Override
                    public void onFail(RequestError error) {
                        showToast(error.getMessage());
                    }
                });
    }

    private void goHome() {
        startActivity(new Intent(this, HomeActivty.class));
        finish();
    }
}
