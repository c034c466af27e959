/*
 * Shows one flat list that mixes Chapter and LessonResource objects. getItemViewType picks the row
 * layout by the item's class. onBindViewHolder fills in the title and, for resources, an open or
 * locked label. Taps go to the Listener: an open resource is handed over to be opened, and a
 * locked one passes its catalog id on to ask for a purchase.
 */
package com.nd.android.lesson.view.study;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.LessonResource;

import java.util.List;

/**
 * The catalog of the study page: chapter rows and resource rows in catalog order. A bought (or
 * previewable) resource opens on tap; any other asks for the chapter to be bought.
 */
public class CourseStudyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Implemented by the hosting page; the adapter only reports taps through it and opens or buys
     * nothing itself.
     */
    public interface Listener {
        void openResource(LessonResource resource);

        void showBuyDialog(long chapterId);
    }

    private static final int TYPE_CHAPTER = 0;
    private static final int TYPE_RESOURCE = 1;

    private final Context context;
    private final FragmentManager fragmentManager;
    /**
     * Items in display order. Any item that is not a Chapter is cast to LessonResource, so no
     * other type may be in the list.
     */
    private final List<Object> items;
    private CourseInfo courseInfo;
    private final Listener listener;

    public CourseStudyAdapter(Context context, FragmentManager fragmentManager, List<Object> items, CourseInfo courseInfo, Listener listener) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.items = items;
        this.courseInfo = courseInfo;
        this.listener = listener;
    }

    /**
     * Replaces the course info without notifying the list, so rows that are already bound are not
     * redrawn.
     */
    public void setCourseInfo(CourseInfo courseInfo) {
        this.courseInfo = courseInfo;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof Chapter ? TYPE_CHAPTER : TYPE_RESOURCE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_CHAPTER ? R.layout.item_study_chapter : R.layout.item_study_resource;
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass. Views are
        // looked up by id on each bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof Chapter) {
            ((TextView) holder.itemView.findViewById(R.id.tv_study_chapter)).setText(((Chapter) item).getTitle());
            return;
        }
        final LessonResource resource = (LessonResource) item;
        ((TextView) holder.itemView.findViewById(R.id.tv_study_resource_title)).setText(resource.getTitle());
        // A resource is open when it is bought or allows preview, so a resource that is not bought
        // but is previewable still opens.
        final boolean open = resource.isHasBuy() || resource.isAllowPreview();
        ((TextView) holder.itemView.findViewById(R.id.tv_study_resource_state))
                .setText(open ? R.string.h_study_open : R.string.h_study_locked);
        // The listener captures open and resource from this bind, so a recycled row gets a fresh
        // listener each time it is bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (open) {
                    listener.openResource(resource);
                } else {
                    listener.showBuyDialog(resource.getCatalogId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
