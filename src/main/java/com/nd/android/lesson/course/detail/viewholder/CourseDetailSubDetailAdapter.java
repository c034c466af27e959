/*
 * Turns a list of TypedItem rows into the sections of a course or book detail screen. setItems
 * passes the list through CatalogItemConverter first. getItemViewType reads each converted item's
 * type, createItemViewHolder inflates the matching layout and holder, and binding hands the item's
 * data to that holder's bindData. hasBook and hasRelated are set as type 6 and type 14 holders are
 * created, and they change the wording of type 7, 12 and 13 holders created after them, so the
 * result depends on creation order.
 */
package com.nd.android.lesson.course.detail.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.course.detail.TypedItem;
import com.nd.android.lesson.util.CatalogItemConverter;
import com.nd.hy.android.hermes.assist.listener.ClickListener;
import com.nd.hy.android.hermes.assist.view.holder.AbsViewHolder;

import java.util.List;

public class CourseDetailSubDetailAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<TypedItem> items;

    /**
     * Set once a type 6 holder is created and never cleared. It only affects holders created after
     * that.
     */
    private boolean hasBook;

    /**
     * Set when a type 14 holder is created, and read by type 13.
     */
    private boolean hasRelated;

    /**
     * Passed only to type 23 holders, and only at creation, so it must be set before that holder
     * is made in order to reach it.
     */
    private ClickListener listener;

    public CourseDetailSubDetailAdapter(Context context, List<TypedItem> items) {
        this.context = context;
        setItems(items);
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<TypedItem> items) {
        // Stores the converted list, not the argument itself. It does not notify the adapter, so
        // callers must do that after a change.
        this.items = CatalogItemConverter.convert(items);
    }

    public AbsViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Every branch inflates with attachToRoot false, because RecyclerView attaches the row
        // itself and the parent only supplies the layout params.
        switch (viewType) {
            case 5://基本信息、
                view = LayoutInflater.from(context).inflate(R.layout.list_item_sub_detail_info,
                        parent,
                        false);
                return new SubDetailInfoViewHolder(context, view);
            case 6:
                hasBook = true;
                view = LayoutInflater.from(context)
                        .inflate(R.layout.list_item_sub_detail_book_info, parent, false);
                return new BookDetailSubViewHolder(view);
            case 7: //老师信息
                view = LayoutInflater
                        .from(context)
                        .inflate(R.layout.list_item_sub_detail_teacher, parent, false);
                // The heading becomes 作者 only if a book header holder was made earlier. A holder
                // keeps the text it was created with when it is later rebound.
                if (hasBook) { //课程没有作者信息，所以有书籍就修改教师为作者
                    TextView authorView = (TextView) view.findViewById(R.id
                            .tv_techer_introduce);
                    authorView.setText("作者");
                }
                return new SubDetailTeacherViewHolder(context , view);
            case 8: // 评论信息
                view = LayoutInflater.from(context)
                        .inflate(R.layout.list_item_sub_detail_evaluate, parent, false);
                return new SubDetailEvaluateViewHolder(context, view);
            case 9://课程评价空项
                view = LayoutInflater.from(context)
                        .inflate(R.layout.list_item_sub_detail_empty_evaluate, parent, false);
                return new SubDetailEmptyEvaluateViewHolder(view);
            case 10: // 简介
                view = LayoutInflater.from(context)
                        .inflate(R.layout.list_item_sub_detail_intro, parent, false);
                return new SubDetailIntroViewHolder(view);
            case 11: // 目录
                view = LayoutInflater.from(context)
                        .inflate(R.layout.list_item_sub_detail_catalog, parent, false);
                return new SubDetailCatalogViewHolder(view);
            case 12: // 报名须知
                view = LayoutInflater.from(context)
                        .inflate(R.layout.list_item_sub_detail_apply_info, parent, false);
                if (hasBook) {
                    TextView textView = (TextView) view.findViewById(R.id.tv_item_type_header);
                    textView.setText("购买须知");
                }
                return new SubDetailApplyInfoViewHolder(view);
            case 13: // 相关课程
                view = LayoutInflater.from(context)
                        .inflate(R.layout.list_item_sub_detail_relate_courses, parent, false);
                // The header is hidden only when both a book header holder and a related-book
                // holder were created earlier.
                if (hasBook && hasRelated) {
                    LinearLayout llHeader = (LinearLayout) view.findViewById(R.id.ll_header);
                    llHeader.setVisibility(View.GONE);
                }
                return new SubDetailRelatedCoursesViewHolder(context, view);
            case 14:
                // Types 13 and 14 share one layout but use different holders.
                view = LayoutInflater.from(context)
                        .inflate(R.layout.list_item_sub_detail_relate_courses, parent, false);
                hasRelated = true;
                return new BookDetailRelatedBookViewHolder(context, view);

            case 20: // 关联套餐
                view = LayoutInflater.from(context)
                        .inflate(R.layout.list_item_sub_recommend_packages, parent, false);
                return new RecommendPackagesViewHolder(context, view);
            case 21: // 问答
                view = LayoutInflater.from(context)
                        .inflate(R.layout.list_item_sub_detail_question, parent, false);
                return new SubDetailQuestionViewHolder(view);
            case 22: // 问答空项
                view = LayoutInflater.from(context)
                        .inflate(R.layout.list_item_sub_detail_empty_quesiton, parent, false);
                // Type 22 reuses the empty-evaluation holder with its own layout.
                return new SubDetailEmptyEvaluateViewHolder(view);
            case 23:
                view = LayoutInflater.from(context)
                        .inflate(R.layout.list_item_sub_detail_video_intro, parent, false);
                return new SubDetailVideoIntroViewHolder(view, listener);
            // Every type in items must be one of the cases above; any other type gets no holder.
            default:
                return null;
        }
    }

    public void bindViewHolder(AbsViewHolder holder, int position) {
        // Hands the row's data and position to the holder. The data must match the type the holder
        // was created for, since the call is unchecked.
        holder.bindData(items.get(position).getData(), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder from createItemViewHolder is an AbsViewHolder.
        bindViewHolder((AbsViewHolder) holder, position);
    }
}
