/*
 * Shows the notes for one question in a full-screen dialog: a "my note" section first, then other
 * users' notes, fetched 20 per request. initViews finds the views, binds listeners and then
 * creates the note lists, so loadNotes always has lists to fill. loadNotes, refresh and
 * loadMoreNotes each update myNotes, otherNotes or totalCount, then call refreshList, which
 * rebuilds the single items list the adapter draws. Swipe refresh reloads from page 0, and
 * scrolling near the end appends more other notes. Tapping one of the user's own notes opens
 * NoteEditDialogFragment, whose successful save posts UPDATE_MY_NOTE back to refresh. onDigg
 * toggles a like and mirrors the change into the locally stored Note row.
 */
package com.up91.android.exercise.view.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.activeandroid.query.Select;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.view.base.TrackAssistDialogFragment;
import com.nd.hy.android.hermes.assist.view.drawable.FontTheme;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.loader.query.LoaderParams;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.MyNoteRequest;
import com.up91.android.exercise.action.NoteDiggRequest;
import com.up91.android.exercise.action.NoteListRequest;
import com.up91.android.exercise.action.OtherNoteRequest;
import com.up91.android.exercise.service.model.Note;
import com.up91.android.exercise.service.model.NoteListResult;
import com.up91.android.exercise.service.model.RequestIntResult;
import com.up91.android.exercise.view.adapter.NoteListAdapter;
import com.up91.android.exercise.view.adapter.NoteRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class NoteFragment extends TrackAssistDialogFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, NoteRecyclerViewAdapter.OnItemClickListener, NoteListAdapter.OnLoginRequiredListener, NoteListAdapter.OnNoteDiggListener {

    private int questionId;
    private int courseId;
    private ImageButton backButton;
    private RelativeLayout emptyLayout;
    /**
     * Taken from the first-page result. It fills the other-notes header and limits how many pages
     * loadMoreNotes will request.
     */
    private int totalCount;
    /**
     * Mixes String section headers with Note rows. The adapter is built once on this same list, so
     * refreshList clears and refills it in place and then notifies the adapter.
     */
    private List<Object> items;
    private List<Note> myNotes;
    private List<Note> otherNotes;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private NoteRecyclerViewAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private RelativeLayout loadFailLayout;
    private RelativeLayout networkFailLayout;
    private ProgressBarCircularIndeterminate progressBar;
    private LinearLayout noteInputLayout;
    /**
     * Starts at 0, is reset to 0 by onRefresh, and is recomputed from the other-notes count inside
     * loadMoreNotes.
     */
    private int pageIndex;
    private View dividerView;
    private TextView hintView;
    private boolean isListEmpty;
    /**
     * Blocks repeated scroll callbacks from starting a second page request while one is in flight.
     */
    private boolean isLoadingMore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Transparent_full_screen);
    }

    /**
     * Runs when the editor posts UPDATE_MY_NOTE after a save. It reloads only the user's own notes
     * and keeps the loaded other notes.
     */
    @ReceiveEvents(name = "UPDATE_MY_NOTE")
    public void refresh() {
        postAction(new MyNoteRequest(courseId, questionId), new RequestCallback<ArrayList<Note>>() {
            @Override
            public void onSuccess(ArrayList<Note> notes) {
                // A non-null result replaces my notes. The input row, hint and divider hide only
                // when the user has a note.
                if (notes != null) {
                    myNotes.clear();
                    myNotes.addAll(notes);
                }
                if (myNotes.size() > 0) {
                    noteInputLayout.setVisibility(View.GONE);
                    hintView.setVisibility(View.GONE);
                    dividerView.setVisibility(View.GONE);
                } else {
                    dividerView.setVisibility(View.VISIBLE);
                    noteInputLayout.setVisibility(View.VISIBLE);
                    hintView.setVisibility(View.VISIBLE);
                }
                refreshList();
            }

            @Override
            public void onFail(RequestCallback.RequestError requestError) {
                // On failure the input row, divider and empty layout are shown, even if other
                // notes are listed.
                dividerView.setVisibility(View.VISIBLE);
                noteInputLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    public static NoteFragment newInstance(int courseId, int questionId) {
        NoteFragment dialogFragment = new NoteFragment();
        Bundle args = new Bundle();
        args.putInt("courseId", courseId);
        args.putInt("questionId", questionId);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the recycler view when the current one has no layout manager attached.
        // PAUSE_TIMER is posted on each resume and pairs with UPDATE_HEADER_TIMER on dismiss.
        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            initRecyclerView();
        }
        EventBus.postEvent("PAUSE_TIMER");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        EventBus.postEvent("UPDATE_HEADER_TIMER");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_note;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // findViews must run first, because both later steps use the views it looks up.
        findViews();
        bindListeners();
        initData();
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.DialogAnimFromBottom;
    }

    private void bindListeners() {
        loadFailLayout.setOnClickListener(this);
        networkFailLayout.setOnClickListener(this);

        noteInputLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // True when the user has no note yet. It is passed as isMyEmpty, so the editor
                // shows the release message rather than the modify one.
                if (myNotes == null || myNotes.size() <= 0) {
                    isListEmpty = true;
                } else {
                    isListEmpty = false;
                }
                // Users without a registered account get the login or register dialog instead of
                // the editor. This window's animation is cleared first.
                if (AssistModule.INSTANCE.isNoneRegisterState()) {
                    if (getDialog() != null && getDialog().getWindow() != null) {
                        getDialog().getWindow().setWindowAnimations(0);
                    }
                    CommonUtils.showLogonOrRegisterDialog(getChildFragmentManager());
                } else {
                    // The editor opens with empty text and is shown through the activity's
                    // fragment manager, not the child manager.
                    NoteEditDialogFragment dialogFragment = NoteEditDialogFragment.newInstance("", courseId, questionId, isListEmpty);
                    dialogFragment.show(getActivity().getSupportFragmentManager(), null);
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getDialog() != null && getDialog().getWindow() != null) {
                    // Swaps in a separate exit animation just before closing, replacing the style
                    // returned by getAnimationStyle.
                    getDialog().getWindow().setWindowAnimations(R.style.NoteDialogFromBottomAnim);
                }
                dismissAllowingStateLoss();
            }
        });
    }

    private void initData() {
        Bundle extras = getArguments();
        questionId = extras.getInt("questionId");
        courseId = extras.getInt("courseId");

        items = new ArrayList<>();
        myNotes = new ArrayList<>();
        otherNotes = new ArrayList<>();

        // When offline at start, no request is made. The network-fail layout is shown, and tapping
        // it retries through onClick.
        if (!CommonUtils.isNetworkConnected(getActivity())) {
            networkFailLayout.setVisibility(View.VISIBLE);
        } else {
            loadNotes();
        }
    }

    private void loadNotes() {
        showLoading();
        // Requests 20 notes at pageIndex, which is 0 on the first load and on swipe refresh.
        postAction(new NoteListRequest(questionId, pageIndex, 20), new RequestCallback<NoteListResult>() {
            @Override
            public void onSuccess(NoteListResult result) {
                if (result != null) {
                    totalCount = result.getTotalCount();
                    List<Note> list = result.getNoteList();
                    // A null or empty page leaves the current lists untouched. Notes whose type is
                    // neither of the two known strings are dropped.
                    if (list != null && list.size() > 0) {
                        myNotes.clear();
                        otherNotes.clear();
                        for (Note info : list) {
                            if (info.getNoteType().equals("MY_NOTE_TYPE")) {
                                myNotes.add(info);
                            } else if (info.getNoteType().equals("OTHER_NOTE_TYPE")) {
                                otherNotes.add(info);
                            }
                        }

                        // When the user already has a note, the input row, hint and divider are
                        // hidden, so only one note per user can be started from here.
                        if (myNotes != null && myNotes.size() > 0) {
                            dividerView.setVisibility(View.GONE);
                            noteInputLayout.setVisibility(View.GONE);
                            hintView.setVisibility(View.GONE);
                        } else {
                            noteInputLayout.setVisibility(View.VISIBLE);
                            hintView.setVisibility(View.VISIBLE);
                            dividerView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                refreshList();
            }

            @Override
            public void onFail(RequestCallback.RequestError requestError) {
                showMessage(requestError.getMessage());
                // With nothing loaded yet, the load-fail layout replaces the list. Otherwise the
                // cached notes stay visible.
                if ((myNotes == null || myNotes.size() <= 0) && (otherNotes == null || otherNotes.size() <= 0)) {
                    loadFailLayout.setVisibility(View.VISIBLE);
                    hideLoading();
                } else {
                    refreshList();
                }
            }
        });
    }

    /**
     * Rebuilds the rows from the two lists. For example, 1 own note and 3 others give [my header,
     * n1, other header, o1, o2, o3], so own notes sit at positions 1 to myNotes.size(). The
     * adapter is created and given its listeners on the first non-empty build only. Later builds
     * just notify it.
     */
    private void refreshList() {
        hideLoading();
        items.clear();
        if (myNotes != null && myNotes.size() > 0) {
            items.add(getActivity().getResources().getString(R.string.my_note));
            items.addAll(myNotes);
        }

        if (otherNotes != null && otherNotes.size() > 0) {
            // The header shows totalCount from the server, not the number of other notes loaded.
            items.add(String.format(getActivity().getResources().getString(R.string.other_note), String.valueOf(totalCount)));
            items.addAll(otherNotes);
        }

        if (items != null && items.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            if (adapter == null) {
                adapter = new NoteRecyclerViewAdapter(getActivity(), items, this);
                recyclerView.setAdapter(adapter);
                adapter.setZanListener(this);
                adapter.setLoginListener(this);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            // With no rows at all, the empty layout and input prompt are shown. The adapter is
            // left as it was.
            dividerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
            noteInputLayout.setVisibility(View.VISIBLE);
            hintView.setVisibility(View.VISIBLE);
        }
    }

    private void findViews() {
        noteInputLayout = (LinearLayout) getView().findViewById(R.id.et_note);
        backButton = (ImageButton) getView().findViewById(R.id.ib_back);
        hintView = (TextView) getView().findViewById(R.id.tv_input_hint);

        emptyLayout = (RelativeLayout) getView().findViewById(R.id.layout_empty);
        progressBar = (ProgressBarCircularIndeterminate) getView().findViewById(R.id.pb_loading);
        refreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.sr_note_refresh);
        networkFailLayout = (RelativeLayout) getView().findViewById(R.id.rl_network_connet_fail);
        loadFailLayout = (RelativeLayout) getView().findViewById(R.id.rl_load_fail);
        dividerView = getView().findViewById(R.id.view_line);

        // The hint size comes from the font theme instead of the layout.
        hintView.setTextSize(FontTheme.getFontSize(getActivity(), R.styleable.FontSize_note_font_size_14));
        initRecyclerView();

        refreshLayout.setColorSchemeResources(R.color.gg_blue, R.color.gg_green, R.color.gg_yellow);
        refreshLayout.setProgressBackgroundColor(ThemeManager.getThemeResourceId(R.attr.color_common_bg));
        refreshLayout.setOnRefreshListener(this);
        // The cast in onScrolled depends on initRecyclerView always installing a
        // LinearLayoutManager.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // No extra pages are requested while a swipe refresh is running.
                if (refreshLayout.isRefreshing()) {
                    return;
                }
                // Load the next page when scrolling down near the end of the list
                LinearLayoutManager layoutManager = (LinearLayoutManager) NoteFragment.this.recyclerView.getLayoutManager();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // Fires only on downward scrolls within the last 10 items. With 40 items, loading
                // starts once position 30 is visible.
                if (lastVisibleItemPosition >= layoutManager.getItemCount() - 10 && dy > 0) {
                    loadMoreNotes();
                }
            }
        });
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
    }

    private void loadMoreNotes() {
        // Integer division gives the last page index. A totalCount of 45 gives 44 / 20 = 2, so
        // loading continues while pageIndex is below 2. A count of 20 or less gives 0, so nothing
        // more is loaded.
        int pageNum = (totalCount - 1) / 20;
        if (!isLoadingMore && pageNum > 0 && pageIndex < pageNum) {
            isLoadingMore = true;
            showLoading();
            // The next page follows from the notes already held. With 20 other notes, page 1 is
            // requested.
            pageIndex = otherNotes.size() / 20;
            postAction(new OtherNoteRequest(questionId, pageIndex, 20), new RequestCallback<NoteListResult>() {
                @Override
                public void onSuccess(NoteListResult result) {
                    // Both callbacks clear the flag before refreshList, so a later scroll can
                    // request the next page.
                    isLoadingMore = false;
                    if (result != null) {
                        otherNotes.addAll(result.getNoteList());
                    }
                    refreshList();
                }

                @Override
                public void onFail(RequestCallback.RequestError requestError) {
                    isLoadingMore = false;
                    refreshList();
                }
            });
        }
    }

    @Override
    public void onDigg(final Note note) {
        progressBar.show();
        postAction(new NoteDiggRequest(courseId,
                String.valueOf(note.getUserId()), questionId),
                new RequestCallback<RequestIntResult>() {
                    @Override
                    public void onSuccess(RequestIntResult result) {
                        progressBar.hide();
                        if (result == null) {
                            return;
                        }
                        if (result.getResult() == 3) {
                            if (note.isHasUserDigg()) {
                                note.setDigCount(note.getDigCount() - 1);
                            } else {
                                note.setDigCount(note.getDigCount() + 1);
                            }
                            note.setHasUserDigg(!note.isHasUserDigg());
                        }

                        // Finds the like button by a tag equal to the note's user id. If no such
                        // view is attached, the adapter refresh below redraws the row.
                        TextView zanView = (TextView) recyclerView.findViewWithTag(note.getUserId());
                        if (zanView != null) {
                            if (note.isHasUserDigg()) {
                                zanView.setBackgroundResource(R.drawable.ic_note_zan_click);
                                zanView.setTextColor(ThemeManager.getThemeColor(R.attr.color_note_has_zan));
                            } else {
                                zanView.setBackgroundResource(R.drawable.ic_note_zan_normal);
                                zanView.setTextColor(ThemeManager.getThemeColor(R.attr.color_note_not_zan));
                            }
                        }
                        // Matches the stored row by current user, course, question, note and
                        // author, so only that cached note gets the new count and flag.
                        LoaderParams loaderParams = new LoaderParams("uid", AssistModule.INSTANCE.getUserState().getUserId()).add("courseId",
                                AssistModule.INSTANCE.getUserState().getCourseId()).add("questionId", questionId).add("noteId",
                                note.getNoteId()).add("userId", note.getUserId());
                        // executeSingle returns the first matching row, or null when the note was
                        // never stored.
                        Note storedNote = new Select().from(Note.class).where(loaderParams.getSelection(), loaderParams.getSelectionArgs()).executeSingle();
                        if (storedNote != null) {
                            storedNote.setDigCount(note.getDigCount());
                            storedNote.setHasUserDigg(note.isHasUserDigg());
                            storedNote.save();
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(RequestError requestError) {
                        progressBar.hide();
                        showMessage(requestError.getMessage());
                    }
                }
        );
    }

    @Override
    public void onItemClick(int position) {
        // Rows of view type 0 are ignored. Only rows of type 1 within the own-notes range open the
        // editor, since the header takes position 0.
        if (0 == adapter.getItemViewType(position)) {
            return;
        }
        if (1 == adapter.getItemViewType(position) && position <= myNotes.size()) {
            Note note = (Note) items.get(position);
            // isMyEmpty is false because the user already has this note, so a save shows the
            // modify message.
            NoteEditDialogFragment dialogFragment = NoteEditDialogFragment.newInstance(note.getContent(), courseId, questionId, false);
            dialogFragment.show(getActivity().getSupportFragmentManager(), null);
        }
    }

    private void showLoading() {
        setRefreshing(true);
    }

    private void setRefreshing(final boolean refreshing) {
        // Delayed by 50 ms on the layout's message queue, so quick show and hide calls still apply
        // in the order they were made.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(refreshing);
            }

        }, 50);
    }

    public void hideLoading() {
        setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // Starts from the first page again. loadNotes replaces both lists only when that page
        // returns notes.
        pageIndex = 0;
        loadNotes();
    }

    @Override
    public void onClick(View v) {
        // Both failure layouts retry the same way, but only once the device is online again.
        if (R.id.rl_network_connet_fail == v.getId() || R.id.rl_load_fail == v.getId()) {
            if (!CommonUtils.isNetworkConnected(getActivity())) {
                showMessage(getString(R.string.network_connet_fail));
            } else {
                networkFailLayout.setVisibility(View.GONE);
                loadFailLayout.setVisibility(View.GONE);
                loadNotes();
            }
        }
    }

    @Override
    public void onLoginRequired() {
        // Same login path as the input row, including clearing this window's animation.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setWindowAnimations(0);
        }
        CommonUtils.showLogonOrRegisterDialog(getChildFragmentManager());
    }
}
