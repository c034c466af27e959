/*
 * Lists the chapters of a CoursePayInfo as checkable rows with prices. The pay info and listener
 * must be set before the views are created. initViews takes the pay info's own chapter list, so
 * check changes write straight into those Chapter objects. Each toggle goes through onToggle,
 * which keeps the whole-course entry and single chapters exclusive and then reports the whole
 * list. initViews also reports once, so the listener starts from the initial state.
 */
package com.nd.android.lesson.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CoursePayInfo;
import com.nd.android.lesson.view.listener.ChapterCheckListener;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of a purchase (the whole course, then each chapter) to check. Checking the whole
 * course unchecks the chapters and checking a chapter unchecks the whole course; each change is
 * reported to the listener.
 */
public class ChapterBuyListFragment extends AssistFragment {

    private CoursePayInfo payInfo;
    private ChapterCheckListener listener;
    /**
     * Empty until initViews, and stays empty when no pay info or no chapter list was set.
     */
    private List<Chapter> chapters = new ArrayList<>();

    public void setPayInfo(CoursePayInfo payInfo) {
        this.payInfo = payInfo;
    }

    /**
     * Same as setPayInfo.
     */
    public void setCoursePayInfo(CoursePayInfo payInfo) {
        setPayInfo(payInfo);
    }

    public void setChapterCheckListener(ChapterCheckListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chapter_buy_list;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        if (payInfo != null && payInfo.getChapters() != null) {
            chapters = payInfo.getChapters();
        }
        RecyclerView list = findView(R.id.rv_chapter_buy);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(new ChapterAdapter());
        // Reports the initial checks once; a listener set after this point misses that report.
        notifyChecked();
    }

    /**
     * Checking the whole-course entry unchecks every other entry. Checking a chapter unchecks only
     * whole-course entries, so several chapters can be checked together. Unchecking changes
     * nothing else. For entries [all, ch1, ch2] with ch1 and ch2 checked, checking all leaves only
     * all checked.
     */
    private void onToggle(Chapter chapter, boolean checked) {
        chapter.setIsChecked(checked);
        if (checked) {
            for (Chapter other : chapters) {
                if (other != chapter && (chapter.isAll() || other.isAll())) {
                    other.setIsChecked(false);
                }
            }
        }
        notifyChecked();
    }

    private void notifyChecked() {
        if (listener != null) {
            listener.onChaptersChecked(chapters);
        }
    }

    private class ChapterAdapter extends RecyclerView.Adapter<ChapterHolder> {

        @Override
        public ChapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ChapterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chapter_buy, parent, false));
        }

        @Override
        public void onBindViewHolder(ChapterHolder holder, int position) {
            final Chapter chapter = chapters.get(position);
            // Removed before setChecked, so restoring a recycled row's state does not run onToggle
            // for the wrong chapter.
            holder.check.setOnCheckedChangeListener(null);
            holder.check.setText(chapter.getTitle());
            holder.check.setChecked(chapter.isChecked());
            holder.price.setText(CommonUtils.getFormatPrice(chapter.getPrice()));
            holder.check.setOnCheckedChangeListener((button, checked) -> {
                onToggle(chapter, checked);
                // Rebinds all rows because onToggle may have unchecked entries other than this
                // one.
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return chapters.size();
        }
    }

    private static class ChapterHolder extends RecyclerView.ViewHolder {
        final CheckBox check;
        final TextView price;

        ChapterHolder(View itemView) {
            super(itemView);
            check = itemView.findViewById(R.id.cb_chapter_buy);
            price = itemView.findViewById(R.id.tv_chapter_buy_price);
        }
    }
}
