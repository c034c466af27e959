/*
 * Shows the user's notes for the current course in a paged, pull-to-refresh list, filtered by a
 * catalog and a note type that are read from a per-user, per-course ObjectCache. initViews looks
 * up the views, binds the listeners and then calls initData, which restores the saved selection
 * and, when online, sends both the note request and the catalog-tree request. Note requests fetch
 * pages of 20: a first-page result replaces noteList and questionIds, while later pages append to
 * them. showNoteList then rebuilds displayItems, which the adapter shares. The catalog tree is
 * flattened into a CatalogName and cached so the filter dialog can open; bus events for a changed
 * selection or an edited note reload from page 0.
 */
package com.hy.up91.android.edu.view.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hy.up91.android.edu.model.MyNoteSelectionCondition;
import com.hy.up91.android.edu.network.NoteListRequest;
import com.hy.up91.android.edu.network.RefreshQuestionRequest;
import com.hy.up91.android.edu.service.model.note.CatalogName;
import com.hy.up91.android.edu.service.model.note.NoteWithCat;
import com.hy.up91.android.edu.view.adapter.MyNoteAdapter;
import com.hy.up91.android.edu.view.fragment.FilterMyNoteFragmentDialog;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.cache.ObjectCache;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.view.base.BaseActivity;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.up591.android.R;
import com.up91.android.exercise.service.manager.ExerciseSessionManager;
import com.up91.android.exercise.service.model.AnswerSpreadData;
import com.up91.android.exercise.service.model.RefreshQuestion;
import com.up91.android.exercise.view.common.SessionTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description :我的笔记
 */

public class MyNoteActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    Button btnFilter;

    ImageView btnBack;

    TextView titleView;

    RelativeLayout networkErrorLayout;

    ProgressBarCircularIndeterminate loadingBar;

    RelativeLayout loadFailLayout;

    RelativeLayout conditionLayout;

    TextView noteTypeView;

    TextView firstCatalogView;

    TextView secondCatalogView;

    RecyclerView recyclerView;

    SwipeRefreshLayout refreshLayout;

    RelativeLayout emptyLayout;

    View headerLine;

    private LinearLayoutManager layoutManager;

    private MyNoteAdapter adapter;

    /**
     * Catalog sent with every note request; stays 0 until a saved selection supplies one.
     */
    private int catalogId;

    /**
     * Only 0, 1 and 2 make loadNotes send a request; any other value sends nothing.
     */
    private int noteType;

    /**
     * Page to request next; onRefresh resets it to 0, and load-more recomputes it from the number
     * of notes already held.
     */
    private int pageIndex = 0;

    /**
     * Total reported by the last successful response; requestNotes derives the last page index
     * from it.
     */
    private int totalCount;

    /**
     * Set before a load-more request is sent and cleared in both callbacks, so scroll events
     * cannot start a second page request while one is pending.
     */
    private boolean loadingMore;

    /**
     * Replaced only by first-page results and handed to the adapter on each rebuild.
     */
    private List<Integer> questionIds;

    private List<NoteWithCat.MyNote> noteList;

    /**
     * Same list instance the adapter was built with, so it is changed in place and then notified;
     * when notes exist, position 0 is the summary string and the notes follow it.
     */
    private List<Object> displayItems;

    private ObjectCache<String, CatalogName> catalogNameCache;

    /**
     * Built per course, so each course keeps its own cached catalog tree.
     */
    private String catalogCacheKey;

    private MyNoteSelectionCondition selectionCondition;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_note;
    }

    /**
     * Views are looked up before bindListeners and initData run, because both dereference them
     * immediately.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        btnFilter = (Button) findView(R.id.btn_filter);
        btnBack = (ImageView) findView(R.id.btn_back);
        titleView = (TextView) findView(R.id.tv_header_title);
        networkErrorLayout = (RelativeLayout) findView(R.id.rl_network_connet_fail);
        loadingBar = (ProgressBarCircularIndeterminate) findView(R.id.pb_loading);
        loadFailLayout = (RelativeLayout) findView(R.id.rl_load_fail);
        conditionLayout = (RelativeLayout) findView(R.id.rl_select_condition);
        noteTypeView = (TextView) findView(R.id.tv_note_type);
        firstCatalogView = (TextView) findView(R.id.tv_first_node_catalog_name);
        secondCatalogView = (TextView) findView(R.id.tv_second_node_catalog_name);
        recyclerView = (RecyclerView) findView(R.id.my_recycler_view);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.srl_my_note);
        emptyLayout = (RelativeLayout) findView(R.id.rl_no_my_note);
        headerLine = findView(R.id.v_note_header_line);
        super.initViews(savedInstanceState);
        bindListeners();
        initData();
    }

    private void initData() {
        titleView.setText(getString(R.string.note));
        refreshLayout.setColorSchemeResources(ThemeManager.getThemeResourceId(R.attr.color_progress_bar_arrow));
        refreshLayout.setProgressBackgroundColorSchemeResource(ThemeManager.getThemeResourceId(R.attr.color_common_bg));

        // The lists must exist before any request is sent, since the callbacks clear and fill
        // noteList and showNoteList fills displayItems.
        noteList = new ArrayList<>();
        displayItems = new ArrayList<>();
        initCatalogCache();

        // Runs before loadNotes so the first request already uses the saved catalogId and
        // noteType.
        restoreSelection();

        // When offline, nothing is requested; tapping the error layout retries through onClick.
        if (!CommonUtils.isNetworkConnected(this)) {
            networkErrorLayout.setVisibility(View.VISIBLE);
            conditionLayout.setVisibility(View.GONE);
        } else {
            // Sets the course's session time to 0 and calls init, clear and reset on the exercise
            // session manager before any note is loaded.
            SessionTime.set(AssistModule.INSTANCE.getUserState().getCourseId(), 0);
            ExerciseSessionManager.init();
            ExerciseSessionManager.clear();
            ExerciseSessionManager.reset();
            loadNotes(false);
            loadCatalogTree(false);
        }
    }

    private void bindListeners() {
        btnFilter.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout.setOnRefreshListener(this);
        loadFailLayout.setOnClickListener(this);
        networkErrorLayout.setOnClickListener(this);

        //上拉加载更多的判断
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Skipped during a pull-to-refresh so that a load-more does not overlap the
                // first-page reload.
                if (refreshLayout.isRefreshing()) {
                    return;
                }

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                int itemCount = layoutManager.getItemCount();
                if (lastVisibleItemPosition >= itemCount - 3 && dy > 0) {
                    loadNotes(true);
                }
            }
        });
    }

    private void initCatalogCache() {
        int courseId = AssistModule.INSTANCE.getUserState().getCourseId();
        catalogNameCache = new ObjectCache<>(this, "CURRENT_COURSE_CATALOG_NAME", CatalogName.class);
        // With a course id of 7, the key is "CURRENT_COURSE_CATALOG_NAME_7".
        catalogCacheKey = "CURRENT_COURSE_CATALOG_NAME" + "_" + courseId;
    }

    /**
     * On a cache miss, fetches the tree with isShowDialog set; buildCatalogCache then stores it
     * and calls back here, so the dialog opens once the data arrives. If the tree has no children
     * or the request fails, no dialog appears and a later tap tries again.
     */
    private void showFilterDialog() {
        catalogNameCache = new ObjectCache<>(this, "CURRENT_COURSE_CATALOG_NAME", CatalogName.class);
        CatalogName catalogName = catalogNameCache.get(catalogCacheKey);
        if (catalogName == null) {
            loadCatalogTree(true);
        } else {
            Bundle extras = new Bundle();
            extras.putSerializable("CATALOG_NAME", catalogName);

            FilterMyNoteFragmentDialog.newInstance(extras).show(getSupportFragmentManager(), "filter_my_note_dialog_fragment");
        }
    }

    /**
     * Called with false at startup and on retry just to warm the cache, and with true from the
     * filter button.
     */
    private void loadCatalogTree(final boolean isShowDialog) {
        RefreshQuestionRequest request = new RefreshQuestionRequest(0, 2, 0);

        sendRequest(request, new RequestCallback<RefreshQuestion>() {
            @Override
            public void onSuccess(RefreshQuestion result) {
                if (result != null && result.getAnswerSpreadData() != null) {
                    buildCatalogCache(result, isShowDialog);
                }
            }

            // Failures are ignored; the filter button can trigger another fetch.
            @Override
            public void onFail(RequestCallback.RequestError error) {
            }
        });
    }

    /**
     * Flattens two levels of the tree: top-level items go in a list, and each top-level item's
     * children go in a map keyed by the parent's title. A parent with no children gets no map
     * entry. Two parents with the same title keep only the later child list. An empty root caches
     * nothing, so isShowDialog is dropped as well.
     */
    private void buildCatalogCache(RefreshQuestion result, boolean isShowDialog) {
        AnswerSpreadData answerSpreadData = result.getAnswerSpreadData();
        final List<AnswerSpreadData> firstChildNodeList = answerSpreadData.getChildren();
        if (firstChildNodeList != null && firstChildNodeList.size() > 0) {
            List<CatalogName.CatalogNameItem> firstCatalogNameList = new ArrayList<>();
            HashMap<String, List<CatalogName.CatalogNameItem>> secondCatalogNameMap = new HashMap<>();

            for (AnswerSpreadData firstChildNode : firstChildNodeList) {//构建一级菜单的数据
                CatalogName.CatalogNameItem item = new CatalogName.CatalogNameItem();
                item.setCatalogId(firstChildNode.getCatalogId());
                item.setCatalogName(firstChildNode.getTitle());

                List<AnswerSpreadData> secondChildNodeList = firstChildNode.getChildren();
                List<CatalogName.CatalogNameItem> secondCatalogNameList = new ArrayList<>();
                if (secondChildNodeList != null && secondChildNodeList.size() > 0) {
                    for (AnswerSpreadData secondChildNode : secondChildNodeList) {//构建二级菜单的数据
                        CatalogName.CatalogNameItem childItem = new CatalogName.CatalogNameItem();
                        childItem.setCatalogId(secondChildNode.getCatalogId());
                        childItem.setCatalogName(secondChildNode.getTitle());

                        secondCatalogNameList.add(childItem);
                    }

                    secondCatalogNameMap.put(firstChildNode.getTitle(), secondCatalogNameList);
                }

                firstCatalogNameList.add(item);

            }

            CatalogName catalogName = new CatalogName();
            catalogName.setFirstCatalogNameList(firstCatalogNameList);
            catalogName.setSecondCatalogNameMap(secondCatalogNameMap);

            catalogNameCache.put(catalogCacheKey, catalogName);
            if (isShowDialog) {
                showFilterDialog();
            }
        }
    }

    /**
     * An empty result still clears displayItems and notifies the adapter, so stale rows vanish
     * behind the empty layout.
     */
    private void showNoteList(int totalQuestionCount) {
        hideLoading();
        displayItems.clear();

        if (noteList == null || noteList.size() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            return;
        }

        emptyLayout.setVisibility(View.GONE);

        // The summary row is formatted from the response's question count and the stored
        // totalCount.
        String totalQuestionStr = String.format(getString(R.string.my_note_total_question_total_count), totalQuestionCount, totalCount);
        displayItems.add(totalQuestionStr);
        displayItems.addAll(noteList);
        // The adapter is created on the first non-empty result; afterwards only its question ids
        // are updated and it is notified.
        if (adapter == null) {
            adapter = new MyNoteAdapter(this, displayItems, questionIds);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setQuestionIds(questionIds);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置最上面view出现的动画
     */
    public void showView(View view) {
        // Grows the view vertically from 0 to full height, pivoting on its top edge over 200 ms.
        // The header divider line is hidden while the condition bar is shown.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1f, 0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f);
        scaleAnimation.setDuration(200);
        view.setVisibility(View.VISIBLE);
        headerLine.setVisibility(View.GONE);
        view.setAnimation(scaleAnimation);
        scaleAnimation.startNow();
    }

    /**
     * 设置最上面view隐藏的动画
     */
    private void hideView(View view) {
        // Reverse of showView; the view is set to GONE right after the animation starts, and the
        // divider line returns.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f);
        scaleAnimation.setDuration(200);
        view.setAnimation(scaleAnimation);
        scaleAnimation.startNow();
        view.setVisibility(View.GONE);
        headerLine.setVisibility(View.VISIBLE);
    }

    /**
     * Re-reads the condition from the cache when the bus event arrives. A missing condition is
     * ignored; otherwise the labels and filters are updated and the list reloads from page 0.
     */
    @ReceiveEvents(name = "my_note_select_condition_change")
    private void onReSelectionMyNote() {
        MyNoteSelectionCondition newSelectCondition = loadSelectionCondition();
        if (newSelectCondition == null) {
            return;
        }
        selectionCondition = newSelectCondition;

        updateFilterLabels(selectionCondition);
        catalogId = selectionCondition.getCatalogId();
        noteType = selectionCondition.getNoteType();

        onRefresh();
    }

    /**
     * With nothing stored, the labels keep their layout state and catalogId and noteType stay 0.
     */
    private void restoreSelection() {
        MyNoteSelectionCondition newSelectCondition = loadSelectionCondition();
        selectionCondition = newSelectCondition;
        if (selectionCondition != null) {
            updateFilterLabels(selectionCondition);
            catalogId = selectionCondition.getCatalogId();
            noteType = selectionCondition.getNoteType();
        }

    }

    /**
     * Builds a breadcrumb of note type, first catalog and second catalog. A label is hidden when
     * its text is empty, and the arrow icon goes on a label's left side only when the label before
     * it is present. For example, a type and a first catalog with no second one show two labels,
     * with the arrow on the first catalog. When all three are empty, the whole bar is hidden.
     */
    private void updateFilterLabels(MyNoteSelectionCondition selectionCondition) {
        String firstCatalog = selectionCondition.getFirstCatalogName();
        String secondCatalog = selectionCondition.getSecondCatalogName();
        String noteTypeText = selectionCondition.getNoteTypeName();

        if (TextUtils.isEmpty(noteTypeText) && TextUtils.isEmpty(firstCatalog) && TextUtils.isEmpty(secondCatalog)) {
            hideView(conditionLayout);
            return;
        }

        if (TextUtils.isEmpty(secondCatalog)) {
            secondCatalogView.setVisibility(View.GONE);
        } else {
            secondCatalogView.setVisibility(View.VISIBLE);
            secondCatalogView.setText(secondCatalog);
            if (TextUtils.isEmpty(firstCatalog)) {
                secondCatalogView.setCompoundDrawables(null, null, null, null);
            } else {
                // Bounds must be set explicitly because setCompoundDrawables, unlike the
                // intrinsic-bounds variant, draws nothing without them.
                Drawable rightDrawable = getResources().getDrawable(R.drawable.ic_filter_arrow);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                secondCatalogView.setCompoundDrawables(rightDrawable, null, null, null);
            }
        }

        if (TextUtils.isEmpty(firstCatalog)) {
            firstCatalogView.setVisibility(View.GONE);
        } else {
            firstCatalogView.setVisibility(View.VISIBLE);
            firstCatalogView.setText(firstCatalog);
            if (TextUtils.isEmpty(noteTypeText)) {
                firstCatalogView.setCompoundDrawables(null, null, null, null);
            } else {
                Drawable rightDrawable = getResources().getDrawable(R.drawable.ic_filter_arrow);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                firstCatalogView.setCompoundDrawables(rightDrawable, null, null, null);
            }
        }

        if (TextUtils.isEmpty(noteTypeText)) {
            noteTypeView.setVisibility(View.GONE);
        } else {
            noteTypeView.setVisibility(View.VISIBLE);
            noteTypeView.setText(noteTypeText);
        }

        // Animates in only when the bar is hidden, so an update while it is visible does not
        // replay the animation.
        if (View.GONE == conditionLayout.getVisibility()) {
            showView(conditionLayout);
        }
    }

    /**
     * Maps noteType to request flags: 0 asks for notes only, 1 sets neither flag, and 2 asks for
     * favorites only.
     */
    private void loadNotes(boolean isLoadMore) {

        if (noteType == 0) {
            requestNotes(isLoadMore, false, true);
        }

        if (noteType == 1) {
            requestNotes(isLoadMore, false, false);
        }

        if (noteType == 2) {
            requestNotes(isLoadMore, true, false);
        }
    }

    /**
     * For load-more, totalPage is the zero-based index of the last page. For example, totalCount
     * 45 gives (45 - 1) / 20 = 2, so pages 0 to 2 exist; with totalCount 20 or less it is 0 and
     * load-more never runs.
     */
    private void requestNotes(final boolean isLoadMore, boolean isQueryFavorite, boolean isQueryNote) {
        if (isLoadMore) {
            int totalPage = (totalCount - 1) / 20;
            if (!loadingMore && totalPage > 0 && pageIndex < totalPage) {
                // 按已加载的条数重新计算页码
                pageIndex = noteList.size() / 20;
                loadingMore = true;
            } else {
                return;
            }
        }

        showLoading();
        // The fourth argument is true only for first-page loads.
        NoteListRequest request = new NoteListRequest(catalogId, pageIndex, 20, !isLoadMore, isQueryFavorite, isQueryNote);
        sendRequest(request, new RequestCallback<NoteWithCat>() {
            @Override
            public void onSuccess(NoteWithCat result) {
                if (isLoadMore) {
                    loadingMore = false;
                }
                if (result != null) {
                    // Only a first-page result resets questionIds and noteList; a later page
                    // appends to them.
                    if (!isLoadMore) {
                        questionIds = result.getQuestionIds();
                    }
                    totalCount = result.getTotalCount();

                    if (!isLoadMore) {
                        noteList.clear();
                    }
                    noteList.addAll(result.getNoteLists());
                    showNoteList(result.getTotalQuestionCount());
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                if (isLoadMore) {
                    loadingMore = false;
                }
                // The failure layout covers the screen only when no notes are shown; otherwise the
                // existing list stays and just the message appears.
                if (noteList == null || noteList.size() <= 0) {
                    loadFailLayout.setVisibility(View.VISIBLE);
                }
                hideLoading();
                showMessage(error.getMessage());
            }
        });
    }

    private void showLoading() {
        setRefreshing(true);
    }

    private void hideLoading() {
        setRefreshing(false);
    }

    /**
     * Both show and hide are posted with the same 50 ms delay, so a hide posted after a show also
     * runs after it.
     */
    private void setRefreshing(final boolean refreshing) {
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(refreshing);
            }
        }, 50);
    }

    private MyNoteSelectionCondition loadSelectionCondition() {
        // The key combines user id and course id, so each user keeps a separate selection per
        // course; get returns null when nothing is stored.
        String currentKey = "MY_NOTE_SELECTION_CONDITION" + AssistModule.INSTANCE.getUserState().getUserId() + "_" + AssistModule.INSTANCE.getUserState().getCourseId();
        ObjectCache cache = new ObjectCache<>(AppContextHolder.getContext(), "MY_NOTE_SELECTION_CONDITION", MyNoteSelectionCondition.class);
        MyNoteSelectionCondition selectionCondition = (MyNoteSelectionCondition) cache.get(currentKey);

        return selectionCondition;
    }

    /**
     * Reloads the list from page 0 after a note is edited.
     */
    @ReceiveEvents(name = "EDIT_MY_NOTE_SUCCESS")
    private void refreshMyNoteList() {
        EventBus.clearStickyEvents(new String[]{});
        onRefresh();
    }

    /**
     * When offline, the spinner stops and the current list stays as it is. When online, page 0 is
     * requested again and replaces the list on success; the catalog tree is not reloaded.
     */
    @Override
    public void onRefresh() {
        if (!CommonUtils.isNetworkConnected(this)) {
            hideLoading();
            showMessage(getString(R.string.network_connet_fail));
        } else {
            networkErrorLayout.setVisibility(View.GONE);
            pageIndex = 0;
            loadNotes(false);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Both error layouts retry the same way: they reload notes and warm the catalog cache when
        // a network is available.
        if (viewId == R.id.rl_network_connet_fail || viewId == R.id.rl_load_fail) {
            if (CommonUtils.isNetworkConnected(this)) {
                networkErrorLayout.setVisibility(View.GONE);
                loadFailLayout.setVisibility(View.GONE);
                loadNotes(false);
                loadCatalogTree(false);
            } else {
                showMessage(getString(R.string.network_connet_fail));
            }
        } else if (viewId == R.id.btn_back) {
            finish();
        } else if (viewId == R.id.btn_filter) {
            showFilterDialog();
        }
    }

}
