/*
 * Shows the check-in notes of one daily task as a paged list: the first page loads when the view
 * is created, and later pages load from onScrollChange as the reader nears the end. Results arrive
 * through an Rx subscription on the main thread and are appended to notes. The adapter is created
 * on the first non-empty result; otherwise the empty view is shown. The loading flag, page and
 * total are shared between the scroll handler and the load callbacks to avoid overlapping requests
 * and to stop at the reported count. setLoader must be called before the view is created, since
 * loading starts in afterCreate.
 */
package com.nd.android.bk.clock.my;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nd.android.bk.clock.R;
import com.nd.android.bk.clock.data.DailyTaskLogVO;
import com.nd.android.bk.clock.data.PagerDailyTaskLogVO;
import com.nd.android.bk.clock.service.AppClient;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.util.DateUtil;
import com.nd.hy.android.hermes.assist.util.TimeUtil;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.hy.android.hermes.assist.view.holder.AbsViewHolder;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ClockInNoteFragment extends AssistFragment implements NestedScrollView.OnScrollChangeListener {

    private static final String DAILY_TASK_ID = "DAILY_TASK_ID";
    /**
     * newInstance stores the task id under this key in the arguments, the same key the Restore
     * annotation names.
     */
    @Restore(DAILY_TASK_ID)
    private int mDailyTaskId;

    private LinearLayout emptyView;
    private RecyclerView recyclerView;

    /**
     * Kept on the fragment rather than the view and appended to by each successful load; it is
     * never cleared here.
     */
    private List<DailyTaskLogVO> notes = new ArrayList<>();
    private NoteAdapter adapter;

    /**
     * Last page loaded successfully; starts at 1 and grows only after a load-more succeeds.
     */
    private int page = 1;
    private final int pageSize = 10;
    private boolean loading;
    /**
     * Note count from the last response; paging stops once notes.size() reaches it.
     */
    private int total;

    private ProgressListener loader;

    private Subscription subscription;

    public static ClockInNoteFragment newInstance(int dailyTaskId) {
        Bundle args = new Bundle();
        args.putInt(DAILY_TASK_ID, dailyTaskId);
        ClockInNoteFragment fragment = new ClockInNoteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_clock_in_note;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initViews();
        // A view rebuilt after onDestroyView still has the fragment's notes, so it rebinds them
        // instead of fetching again.
        if (!notes.isEmpty()) {
            setupRecyclerView();
        } else {
            loadNotes(false);
        }
    }

    private void initViews() {
        recyclerView = (RecyclerView) findView(R.id.rv_note);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        emptyView = (LinearLayout) findView(R.id.ll_empty);
    }

    private void setupRecyclerView() {
        // Vertical scrolling is turned off on the list itself; paging is driven by onScrollChange
        // instead.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // Reused if present; onDestroyView clears it, so a new view gets a fresh adapter.
        if (adapter == null) {
            adapter = new NoteAdapter();
        }
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }


    /**
     * 笔记加载进度监听器
     */
    public void setLoader(ProgressListener loader) {
        this.loader = loader;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter = null;
        // A request still running is dropped with the view; the next view loads again.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        // Clears the flag and hides the progress that the cancelled request would have handled, so
        // a later load is not blocked.
        if (loading) {
            loading = false;
            loader.hideProgress();
        }
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // 向下滚动
        if (oldScrollY < scrollY && oldScrollY != 0) {
            int distance = scrollY - oldScrollY;
            // 单次滚动距离过大时不加载
            if (distance > 100) {
                return;
            }
            // 没有写笔记或者当前笔记总数与记录中的不等时
            if (notes == null || notes.isEmpty() || notes.size() != total) {
                // 倒数第二条的顶部可见时加载下一页
                int lastIndex = notes.size() + 1;
                // lastIndex - 3 equals notes.size() - 2, the second-to-last child; with 10 notes
                // that is child 8. Its top being visible (visibleRect.top == 0) triggers the next page.
                View view = recyclerView.getChildAt(lastIndex - 3);
                // getChildAt returns null for an index out of range, e.g. -2 for an empty list or
                // a child that is not laid out, and the scroll is then ignored.
                if (view == null) {
                    return;
                }
                Rect visibleRect = new Rect();
                view.getLocalVisibleRect(visibleRect);
                // A top of 0 means the child's upper edge is not clipped; the loading check keeps
                // a second request from starting while one runs.
                if (visibleRect.top == 0 && !loading) {
                    loadNotes(true);
                }
            }
        }
    }

    private void loadNotes(final boolean loadMore) {
        loader.showProgress();  // 显示加载进度条
        // A first load requests the current page; load-more asks for page + 1, e.g. page 1 gives
        // page 2, and page is bumped only on success.
        int loadPage = loadMore ? page + 1 : page;
        loading = true;
        // Kept so onDestroyView can unsubscribe; the request runs on the io scheduler and
        // callbacks run on the main thread.
        subscription = AppClient.INSTANCE.getApi().getDailyTaskLogs(mDailyTaskId, pageSize, loadPage)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<PagerDailyTaskLogVO>() {
                    @Override
                    public void call(PagerDailyTaskLogVO notePage) {
                        loading = false;
                        loader.hideProgress();
                        // A null page adds nothing and leaves total unchanged, but loading is
                        // still cleared and page still advances for load-more.
                        if (notePage != null) {
                            notes.addAll(notePage.getItems());
                            total = notePage.getCount();
                        }
                        if (loadMore) {
                            page++;
                        }
                        // With no adapter on this view yet, an empty result shows the empty view
                        // and creates no adapter, while a non-empty one sets up the list.
                        if (adapter == null) {
                            if (notes.isEmpty()) {
                                showEmpty();
                            } else {
                                setupRecyclerView();
                            }
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        // page is left unchanged, so the next qualifying scroll retries the same
                        // page.
                        loading = false;
                        loader.hideProgress();
                        showMessage(error.getMessage());
                    }
                });
    }

    private void showEmpty() {
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Inner class reading the fragment's notes list directly, so notifyDataSetChanged after an
     * append shows the new rows.
     */
    private class NoteAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((AbsViewHolder<DailyTaskLogVO>) holder, position);
        }

        public AbsViewHolder<DailyTaskLogVO> createHolder(ViewGroup parent, int viewType) {
            return new NoteHolder(
                    LayoutInflater.from(getActivity()).inflate(R.layout.layout_clock_in_note_item, parent, false));
        }

        public void bindHolder(AbsViewHolder<DailyTaskLogVO> holder, int position) {
            holder.bindData(notes.get(position), position);
        }

        @Override
        public int getItemCount() {
            return notes.size();
        }

        /**
         * Views are found by id in initView; the picture grid has nested scrolling off and a fixed
         * size.
         */
        private class NoteHolder extends AbsViewHolder<DailyTaskLogVO> {

            private ImageView avatarView;
            private TextView nickNameView;
            private TextView brushTimeView;
            private TextView answerCountView;
            private TextView correctRateView;
            private TextView contentView;
            private TextView clockInTimeView;
            private TextView dayNoView;
            private RecyclerView picsView;

            public NoteHolder(View itemView) {
                super(itemView);
            }

            @Override
            protected void initView(View itemView) {
                avatarView = (ImageView) itemView.findViewById(R.id.iv_avatar);
                nickNameView = (TextView) itemView.findViewById(R.id.tv_nick_name);
                brushTimeView = (TextView) itemView.findViewById(R.id.tv_brush_question_time);
                correctRateView = (TextView) itemView.findViewById(R.id.tv_correct_rate);
                answerCountView = (TextView) itemView.findViewById(R.id.tv_brush_question_count);
                contentView = (TextView) itemView.findViewById(R.id.tv_note_content);
                clockInTimeView = (TextView) itemView.findViewById(R.id.tv_clock_in_time);
                dayNoView = (TextView) itemView.findViewById(R.id.tv_clock_in_days_no);
                picsView = (RecyclerView) itemView.findViewById(R.id.rv_images);
                picsView.setNestedScrollingEnabled(false);
                picsView.setHasFixedSize(true);
            }

            @Override
            public void bindData(DailyTaskLogVO item, int position) {
                nickNameView.setText(item.getNickName());
                Glide.with(AppContextHolder.getContext())
                        .load(item.getAvatarUrl())
                        .bitmapTransform(new CropCircleTransformation(Glide.get(AppContextHolder.getContext()).getBitmapPool()))
                        .into(avatarView);
                answerCountView.setText(item.getAnswerCount() + " ");
                brushTimeView.setText(item.getAnswerDuration() + " ");
                // The stored rate is divided by 100 before formatting, e.g. 85 becomes 0.85, with
                // 0 passed as formatPercentNumber's second argument.
                double rightRate = (double) item.getCorrectRate();
                rightRate = rightRate / 100f;
                correctRateView.setText(CommonUtils.formatPercentNumber(rightRate, 0));
                contentView.setText(item.getCompleteTextContent());
                dayNoView.setText(AppContextHolder.formatString(R.string.clock_in_days_no, item.getCompleteDayNo()));
                String completeTime = DateUtil.format(item.getCompleteTime());
                // The completion time goes through DateUtil.format and then TimeUtil.parseDate
                // with the yyyy-MM-dd HH:mm pattern.
                completeTime = TimeUtil.parseDate(completeTime, "yyyy-MM-dd HH:mm");
                clockInTimeView.setText(completeTime);
                // A new three-column grid manager and ClockImageAdapter are set on each bind; the
                // pictures are copied into a fresh list, and the image adapter is left
                // non-deletable.
                GridLayoutManager manager = new GridLayoutManager(picsView.getContext(), 3);
                picsView.setLayoutManager(manager);
                List<String> pics = new ArrayList<>();
                Collections.addAll(pics, item.getCompletePics());
                picsView.setAdapter(new ClockImageAdapter(pics, picsView.getContext()));
                // 重新绑定时不重复添加间距
                if (picsView.getItemDecorationCount() == 0) {
                    picsView.addItemDecoration(new GridSpacingItemDecoration(AppContextHolder.getContext(),
                            3, 7));
                }
            }
        }
    }
}
