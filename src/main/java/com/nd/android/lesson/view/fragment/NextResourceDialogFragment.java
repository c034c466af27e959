/*
 * A dialog that names the next online resource after the current one, looked up through
 * ResourcePlugin, and offers to replay or move on. Each button dismisses the dialog and posts a
 * plain string event on the EventBus, and whatever listens for those names carries out the choice.
 */
package com.nd.android.lesson.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.LessonResource;
import com.nd.android.lesson.view.plugin.ResourcePlugin;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;

/**
 * Shown when a recorded video has played to its end: replay it ("VIDEO_REPLAY") or go on to the
 * next resource of the course ("VIDEO_NEXT_RESOURCE"), which it names.
 */
public class NextResourceDialogFragment extends AssistDialogFragment implements View.OnClickListener {

    private PlatformCourseInfo courseInfo;
    private PlatformResource resource;

    public static NextResourceDialogFragment newInstance(PlatformCourseInfo courseInfo, PlatformResource resource) {
        NextResourceDialogFragment fragment = new NextResourceDialogFragment();
        fragment.courseInfo = courseInfo;
        fragment.resource = resource;
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_next_resource;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        TextView title = findView(R.id.tv_next_resource);
        View next = findView(R.id.btn_next_resource);
        // A null result means there is no next resource. The title says so and the next button is
        // hidden, leaving only replay.
        LessonResource nextResource = ResourcePlugin.findOnlineNextResource(resource);
        if (nextResource == null) {
            title.setText(R.string.h2_no_next_resource);
            next.setVisibility(View.GONE);
        } else {
            title.setText(getString(R.string.h2_next_resource_title, nextResource.getTitle()));
        }
        findView(R.id.btn_replay).setOnClickListener(this);
        next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissed before posting, so the dialog is gone whichever handler reacts to the event.
        dismissAllowingStateLoss();
        if (v.getId() == R.id.btn_replay) {
            EventBus.post("VIDEO_REPLAY");
        } else {
            // Any click other than replay, which here is only the next button, asks for the next
            // resource.
            EventBus.post("VIDEO_NEXT_RESOURCE");
        }
    }
}
