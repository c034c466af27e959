/*
 * Shows a paged leaderboard of clock-in days for one daily task, fetched through AppClient into a
 * RecyclerView. afterCreate binds the views and calls loadRank(false). That first result replaces
 * the list, prepends the current user as a header row when ranked, and builds a fresh adapter.
 * Later calls from onScrollChange ask for the next page and append to the same list. The holders
 * read the fragment's rankUsers and rank fields directly. Paging depends on an enclosing
 * NestedScrollView delivering scroll events to onScrollChange, which this class does not register
 * itself.
 */
package com.nd.android.bk.clock.my;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nd.android.bk.clock.R;
import com.nd.android.bk.clock.data.DailyTaskRank;
import com.nd.android.bk.clock.data.DailyTaskRankUser;
import com.nd.android.bk.clock.service.AppClient;
import com.nd.android.lesson.course.info.PersonalInfoProvider;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.hy.android.hermes.assist.view.holder.AbsViewHolder;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;
import jp.wasabeef.glide.transformations.CropCircleTransformation;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ClockInRankFragment extends AssistFragment implements NestedScrollView.OnScrollChangeListener {
    private RecyclerView recyclerView;
    private RankAdapter rankAdapter;
    /**
     * First-page response; the header row reads its rank and completeDays rather than the row's
     * own fields.
     */
    private DailyTaskRank rank;
    /**
     * Single list shared with the adapter: the first load replaces it, later pages append to it,
     * and item 0 is the current user when they are ranked.
     */
    private List<DailyTaskRankUser> rankUsers;
    private LinearLayout emptyLayout;
    private TextView emptyTitleText;
    private TextView emptySubTitleText;
    private ProgressListener loadingListener;
    /**
     * True while a request is in flight; onScrollChange checks it so scrolling cannot start a
     * second load-more.
     */
    private boolean loading = false;
    /**
     * Filled from the same "DAILY_TASK_ID" argument key that newInstance writes.
     */
    @Restore("DAILY_TASK_ID")
    private int mDailyTaskId;
    /**
     * Last page merged into the list; a load-more asks for page + 1 and only a non-empty reply
     * advances it.
     */
    private int page = 1;
    private final int pageSize = 20;
    private Subscription subscription;

    /**
     * Passes the task id through the fragment arguments, which are kept when the fragment is
     * recreated, and it is read back into mDailyTaskId.
     */
    public static ClockInRankFragment newInstance(int dailyTaskId) {
        Bundle args = new Bundle();
        args.putInt("DAILY_TASK_ID", dailyTaskId);
        ClockInRankFragment fragment = new ClockInRankFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_clock_in_rank;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initViews();
        loadRank(false);
    }

    private void initViews() {
        recyclerView = (RecyclerView) findView(R.id.rv_rank);
        // The list never scrolls itself: nested scrolling is off and CustomLinearLayoutManager
        // refuses vertical scrolling, so every row is laid out and the outer scroll view does the
        // scrolling, which is what onScrollChange watches.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        emptyLayout = (LinearLayout) findView(R.id.ll_empty);
        emptyTitleText = (TextView) findView(R.id.tv_empty_title);
        emptySubTitleText = (TextView) findView(R.id.tv_empty_sub_title);
    }

    private void loadRank(boolean loadMore) {
        if (loadingListener != null) {
            loadingListener.showProgress();
        }
        // Example: after page 1 has loaded, a load-more requests 2; if that fails or comes back
        // empty page stays 1, so the next trigger asks for 2 again.
        int requestPage = loadMore ? page + 1 : page;
        loading = true;
        // The request runs on the io scheduler and results arrive on the main thread, so both
        // callbacks may touch views; the handle is kept so onDestroyView can cancel it.
        subscription = AppClient.INSTANCE.getApi()
                          .getDailyTaskRank(mDailyTaskId, pageSize, requestPage)
                          .observeOn(AndroidSchedulers.mainThread())
                          .subscribeOn(Schedulers.io())
                          .subscribe(new Action1<DailyTaskRank>() {
                              @Override
                              public void call(DailyTaskRank dailyTaskRank) {
                                  // Progress is cleared before the reply is checked, so an empty
                                  // reply also hides it.
                                  loading = false;
                                  if (loadingListener != null) {
                                      loadingListener.hideProgress();
                                  }
                                  // A null or empty user list shows the empty layout on a first
                                  // load; on a load-more the list stays as it is. Either way page
                                  // stays unchanged.
                                  if (dailyTaskRank.getRankUserList() == null || dailyTaskRank.getRankUserList().size() == 0) {
                                      if (!loadMore) {
                                          showEmpty();
                                      }
                                      return;
                                  }

                                  if (loadMore) {
                                      page++;
                                  }

                                  if (loadMore) {
                                      // Appends into the very list the adapter reads, then redraws
                                      // every row.
                                      rankUsers.addAll(dailyTaskRank.getRankUserList());
                                      rankAdapter.notifyDataSetChanged();
                                  } else {
                                      rank = dailyTaskRank;
                                      // rankUsers is the response's own list, so the insert below
                                      // also changes the list held inside rank.
                                      rankUsers = rank.getRankUserList();
                                      //将自己插入到榜单的最前面
                                      if (rank.getRank() != -1/*未进榜单*/) {
                                          // Built from the local profile plus the response's rank
                                          // and completeDays, and flagged so getItemViewType gives
                                          // it the header layout.
                                          DailyTaskRankUser dailyTaskRankUser = new DailyTaskRankUser();
                                          PersonalInfo personalInfo = PersonalInfoProvider.get();
                                          dailyTaskRankUser.setNickName(personalInfo.getNickName());
                                          dailyTaskRankUser.setAvatarUrl(personalInfo.getImageUrl());
                                          dailyTaskRankUser.setCompleteDays(rank.getCompleteDays());
                                          dailyTaskRankUser.setRank(rank.getRank());
                                          dailyTaskRankUser.setCurrentUser(true);
                                          rankUsers.add(0, dailyTaskRankUser);
                                      }
                                      // A new adapter and layout manager are made on every first
                                      // load.
                                      setupRecyclerView();
                                  }
                              }
                          }, new Action1<Throwable>() {
                              @Override
                              public void call(Throwable throwable) {
                                  loading = false;
                                  if (loadingListener != null) {
                                      loadingListener.hideProgress();
                                  }
                                  // List and page are left untouched, so the next qualifying
                                  // scroll retries the same page.
                                  showMessage(throwable.getMessage());
                              }
                          });
    }

    private void showEmpty() {
        emptyLayout.setVisibility(View.VISIBLE);
        // Only the title is set; the subtitle is hidden.
        emptyTitleText.setText("暂无打卡排行");
        emptySubTitleText.setVisibility(View.GONE);
    }

    private void setupRecyclerView() {
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(getActivity());
        rankAdapter = new RankAdapter();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(rankAdapter);
    }

    private class CustomLinearLayoutManager extends LinearLayoutManager {

        public CustomLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean canScrollVertically() {
            return false;
        }
    }

    private class RankAdapter extends RecyclerView.Adapter {

        /**
         * Header type is used for the current-user row, item type for everyone else.
         */
        private final int viewTypeHeader = 0;
        private final int viewTypeItem = 1;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            
            return createRankViewHolder(parent, viewType);
        }

        public AbsViewHolder<? extends Object> createRankViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            AbsViewHolder holder;
            // Any type other than item gets the header layout.
            if (viewType == viewTypeItem) {
                holder = new RankItemHolder(layoutInflater.inflate(R.layout.layout_rank_item, parent, false));
            } else {
                holder = new HeaderHolder(layoutInflater.inflate(R.layout.layout_rank_header, parent, false));
            }
           
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
           
            bindRankViewHolder((AbsViewHolder) holder, position);
        }

        public void bindRankViewHolder(AbsViewHolder holder, int position) {
            
            // Each holder gets the user at that adapter position plus the position itself, which
            // RankItemHolder uses to derive the rank it shows.
            holder.bindData(rankUsers.get(position), position);
        }

        @Override
        public int getItemCount() {
            return rankUsers.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The view type comes from the isCurrentUser flag, which loadRank sets on the row it
            // prepends.
            if (rankUsers.get(position).isCurrentUser()) {
                return viewTypeHeader;
            } else {
                return viewTypeItem;
            }
        }

        /**
         * Binds the current user's row; name and avatar come from the row, but rank and days come
         * from the fragment's rank response.
         */
        private class HeaderHolder extends AbsViewHolder<DailyTaskRankUser> {
            private ImageView avatarImage;
            private TextView nickNameText;
            private TextView clockInDaysText;
            private TextView rankText;

            public HeaderHolder(View itemView) {
                super(itemView);
            }

            @Override
            protected void initView(View itemView) {
                rankText = itemView.findViewById(R.id.tv_rank);
                avatarImage = itemView.findViewById(R.id.iv_avatar);
                clockInDaysText = itemView.findViewById(R.id.tv_clock_in_days);
                nickNameText = itemView.findViewById(R.id.tv_nick_name);
            }

            @Override
            public void bindData(DailyTaskRankUser rankUser, int position) {
                nickNameText.setText(rankUser.getNickName());
                // Glide loads the avatar and crops it to a circle, reusing bitmaps from Glide's
                // pool.
                Glide.with(AppContextHolder.getContext())
                     .load(rankUser.getAvatarUrl())
                     .bitmapTransform(new CropCircleTransformation(Glide.get(AppContextHolder.getContext()).getBitmapPool()))
                     .into(avatarImage);

                rankText.setText(String.valueOf(rank.getRank()));
                clockInDaysText.setText(
                        Html.fromHtml(AppContextHolder.getString(R.string.clock_in_days_temp, rank.getCompleteDays())));
            }
        }

        private class RankItemHolder extends AbsViewHolder<DailyTaskRankUser> {
            private ImageView rankIcon;
            private TextView rankText;
            private ImageView avatarImage;
            private TextView nickNameText;
            private TextView clockInDaysText;

            public RankItemHolder(View itemView) {
                super(itemView);
            }

            @Override
            protected void initView(View itemView) {
                rankText = itemView.findViewById(R.id.tv_rank);
                rankIcon = itemView.findViewById(R.id.iv_rank);
                avatarImage = itemView.findViewById(R.id.iv_avatar);
                clockInDaysText = itemView.findViewById(R.id.tv_clock_in_days);
                nickNameText = itemView.findViewById(R.id.tv_nick_name);
            }

            @Override
            public void bindData(DailyTaskRankUser rankUser, int position) {
                // When a header occupies index 0, positions shift down by one so the first ranked
                // row counts as 0.
                if (rankUsers.get(0).isCurrentUser()) {
                    position = position - 1;
                }
                // The shown rank comes from list position, not from the row's rank field. Example
                // with a header: adapter position 1 becomes 0 and shows ic_rank_1, position 3
                // becomes 2 and shows ic_rank_3, position 5 becomes 4 and shows the text "5".
                if (position < 3) {
                    rankIcon.setVisibility(View.VISIBLE);
                    rankText.setVisibility(View.GONE);
                    if (position == 0) {
                        rankIcon.setImageResource(R.drawable.ic_rank_1);
                    } else if (position == 1) {
                        rankIcon.setImageResource(R.drawable.ic_rank_2);
                    } else if (position == 2) {
                        rankIcon.setImageResource(R.drawable.ic_rank_3);
                    }
                } else {
                    rankIcon.setVisibility(View.GONE);
                    rankText.setVisibility(View.VISIBLE);
                    rankText.setText(String.valueOf(position + 1));

                }
                nickNameText.setText(rankUser.getNickName());
                clockInDaysText.setText(
                        Html.fromHtml(
                                AppContextHolder.getString(R.string.clock_in_days_temp, rankUser.getCompleteDays())));
                Glide.with(AppContextHolder.getContext())
                     .load(rankUser.getAvatarUrl())
                     .bitmapTransform(new CropCircleTransformation(Glide.get(AppContextHolder.getContext()).getBitmapPool()))
                     .into(avatarImage);
            }
        }
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        Log.d("ClockInRankFragment", "scrollY=" + scrollY + "   oldScrollY = " + oldScrollY);
        // Reacts only while scrollY grows, and only once a first load has filled the list. It skips
        // the event that starts from 0 and any jump over 100 px in one step.
        if (oldScrollY < scrollY && oldScrollY != 0 && rankUsers != null) {
            if ((scrollY - oldScrollY) > 100) {
                return;
            }
            //上拉滚动中
            int itemCount = rankUsers.size() + 1;
            View lastItemView = recyclerView.getChildAt(itemCount - 5);
            if (lastItemView == null) {
                return;
            }
            Rect rect = new Rect();
            lastItemView.getLocalVisibleRect(rect);
            Log.d("ClockInRankFragment",
                    "last item top = " + rect.top + "  last item bottom =" + rect.bottom);
            // getLocalVisibleRect fills rect with the part of the row inside the visible area in
            // the row's own coordinates; the next page loads only when that part starts at the
            // row's top edge and no request is running.
            if (rect.top == 0 && !loading) {
                loadRank(true);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A request still running is dropped with the view; the next view loads again.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            // Needed because an unsubscribed request never reaches either callback, which would
            // otherwise leave loading true and progress shown.
            loading = false;
            if (loadingListener != null) {
                loadingListener.hideProgress();
            }
        }
    }

    /**
     * The listener gets showProgress before each request and hideProgress on success, on error, or
     * when the view is destroyed mid-request; it must be set before afterCreate runs to cover the
     * first load.
     */
    public void setLoadingListener(ProgressListener loadingListener) {
        this.loadingListener = loadingListener;
    }
}
