/*
 * Builds the download screen for one course. initViews reads the course id and sets
 * DownloadTaskLookup's shared filter and document type from Up91UserRecordPolicy. It then lists
 * the course's top-level chapters from LessonDataStore, each folded, in a RecyclerView. The
 * adapter reports taps through the listener methods here, and startDownload saves a task and hands
 * it to DownloadManager. Task change events redraw the list, and the edit button toggles a
 * selection mode whose delete button removes the selected tasks.
 */
package com.nd.android.lesson.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.data.LessonDataStore;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.LessonResource;
import com.nd.android.lesson.view.adapter.CourseDownloadAdapter;
import com.nd.android.lesson.view.adapter.Up91UserRecordPolicy;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.hermes.assist.view.base.SingleActivity;
import com.nd.hy.android.platform.course.view.download.DownloadTaskLookup;
import com.nd.hy.android.platform.course.view.player.CoursePlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程下载: the course's chapters (folded) and their bought resources, each with its download state.
 * Tapping a resource downloads it, pauses or resumes it, or plays it once downloaded; in edit mode
 * downloads are selected and deleted. Live classes (101) are not downloadable.
 */
public class CourseDownloadActivity extends SingleActivity implements CourseDownloadAdapter.ResourceActionListener, View.OnClickListener {

    /**
     * Read from the intent in initViews; it is 0 when the extra is missing.
     */
    private long courseId;
    /**
     * Passed as this same list to the adapter; initViews adds only top-level chapters to it.
     */
    private final List<Object> items = new ArrayList<>();
    private CourseDownloadAdapter adapter;
    private TextView editButton;
    private TextView deleteButton;
    /**
     * Flipped by the edit button. The adapter, both buttons and the list are updated together in
     * onClick.
     */
    private boolean editMode;

    /**
     * initViews reads the id back under the key COURSE_ID, so both places must use the same key.
     */
    public static void start(Activity activity, long courseId, boolean fromStudyPage) {
        Intent intent = new Intent(activity, CourseDownloadActivity.class);
        intent.putExtra("COURSE_ID", courseId);
        intent.putExtra("FROM_STUDY_PAGE", fromStudyPage);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_download;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        courseId = getIntent().getLongExtra("COURSE_ID", 0);
        Up91UserRecordPolicy policy = new Up91UserRecordPolicy(courseId);
        // These setters are static, so they set shared lookup state before any lookup.
        // openOfflineResource then finds tasks under this course's policy.
        DownloadTaskLookup.setTaskFilter(policy.getTaskFilter());
        DownloadTaskLookup.setDocType(policy.getDocType());
        ((TextView) findViewById(R.id.tv_header_title)).setText(R.string.h_course_download);
        findViewById(R.id.ib_left).setOnClickListener(this);
        editButton = findViewById(R.id.btn_commit);
        deleteButton = findViewById(R.id.tv_delete);
        editButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        Chapter root = LessonDataStore.getChapter(courseId);
        // A missing catalog or chapter list leaves the list empty, which shows the empty view.
        if (root != null && root.getChapters() != null) {
            for (Chapter chapter : root.getChapters()) {
                chapter.setIsFold(true);
                items.add(chapter);
            }
        }
        RecyclerView list = findViewById(R.id.rv_course_download);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CourseDownloadAdapter(this, items, this);
        list.setAdapter(adapter);
        // Checked once here; nothing later updates the empty view.
        findViewById(R.id.tv_empty).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_left) {
            finish();
        } else if (id == R.id.btn_commit) {
            // Each toggle clears the selection, so no old selection carries into a later delete.
            editMode = !editMode;
            adapter.setEditMode(editMode);
            adapter.clearSelection();
            editButton.setText(editMode ? R.string.h_download_done_edit : R.string.h_download_edit);
            deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
            adapter.notifyDataSetChanged();
        } else if (id == R.id.tv_delete) {
            // Iterating over a copy keeps the loop apart from any change to the adapter's selected
            // set during removal.
            for (Long taskId : new ArrayList<>(adapter.getSelectedIds())) {
                DownloadManager.getInstance().removeTask(taskId, true);
            }
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A change to any task redraws the whole list, not just one row.
     */
    @ReceiveEvents(name = DownloadManager.EVENT_TASK_CHANGED)
    private void onTaskChanged(DownloadTask task) {
        adapter.notifyDataSetChanged();
    }

    /** A tap on a downloaded lesson plays its downloaded file. */
    @ReceiveEvents(name = "OPEN_OFFLINE_RESOURCE")
    private void openOfflineResource(LessonResource resource) {
        // Looked up by the same type and id string that startDownload gives to addRepository.
        DownloadTask task = DownloadTaskLookup.getTask(resource.convertType(), String.valueOf(resource.getResourceId()));
        new CoursePlayer(this).play(new CoursePlayer.Builder().setTask(task).setLocal(true).build());
    }

    @Override
    public void onChapterFolded(int position) {
    }

    @Override
    public void onSelectionChanged(int selectedCount) {
        // A count of 0 disables delete, so it cannot run on an empty selection.
        deleteButton.setEnabled(selectedCount > 0);
    }

    @Override
    public boolean handleDownloadRequest(long downloadId, LessonResource resource) {
        // Only bought (or previewable) resources are downloaded.
        return resource == null || resource.isHasBuy() || resource.isAllowPreview();
    }

    @Override
    public boolean startDownload(LessonResource resource) {
        // The converted type's enum name prefixes the task key: a type named T with resource id 42
        // gives "T_42".
        String type = resource.convertType().name();
        DownloadTask task = new DownloadTask(resource.getTitle(), type + "_" + resource.getResourceId(),
                new Up91UserRecordPolicy(courseId).getTaskFilter());
        // Saved before its repository is added and before it is queued, so the task is stored when
        // DownloadManager receives it.
        task.save();
        task.addRepository(type, String.valueOf(resource.getResourceId()),
                resource.getResourceType() == 103 ? "{\"gensee_record\":true}" : "{}");
        DownloadManager.getInstance().addTask(task);
        adapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public void onItemClicked(int position) {
        adapter.notifyItemChanged(position);
    }
}
