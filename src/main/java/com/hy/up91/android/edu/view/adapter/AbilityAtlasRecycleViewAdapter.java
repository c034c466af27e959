/*
 * Feeds a RecyclerView with one header row followed by knowledge-atlas rows. Position 0 always
 * gets view type 0, an inflated header layout whose WebChatView receives the list stored at
 * items.get(0) together with the header title. Every later position gets type 1, a
 * KnowledgeAtlasView bound to the CatAbiiltySpread at that index. The ViewHolder tells the two
 * kinds apart by the class of its root view.
 */
package com.hy.up91.android.edu.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hy.up91.android.edu.service.model.CatAbiiltySpread;
import com.hy.up91.android.edu.view.customview.KnowledgeAtlasView;
import com.hy.up91.android.edu.view.customview.WebChatView;
import com.up591.android.R;

import java.util.List;

public class AbilityAtlasRecycleViewAdapter extends RecyclerView.Adapter<AbilityAtlasRecycleViewAdapter.ViewHolder> {

    /**
     * A mixed list: index 0 must hold a List and every later index a CatAbiiltySpread, or the
     * casts in onBindViewHolder throw ClassCastException.
     */
    private List<Object> items;
    private boolean scrolled;
    private String headerTitle;
    private Context context;

    public AbilityAtlasRecycleViewAdapter(List<Object> items, String headerTitle) {
        this.items = items;
        this.headerTitle = headerTitle;
    }

    @NonNull
    @Override
    public AbilityAtlasRecycleViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        if (viewType == 0) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_ablility_atlas_header, parent, false));
        }
        // Atlas rows are built in code from the parent's context rather than inflated from a
        // layout.
        return new ViewHolder(new KnowledgeAtlasView(context));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (position == 0) {
            holder.webChatView.setData((List) items.get(0), headerTitle);
        } else {
            holder.knowledgeAtlasView.setData((CatAbiiltySpread) items.get(position));
            // The atlas view receives the adapter's scrolled flag each time a row is bound.
            holder.knowledgeAtlasView.setmScrolled(scrolled);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private KnowledgeAtlasView knowledgeAtlasView;
        private WebChatView webChatView;

        public ViewHolder(View view) {
            super(view);
            // Each holder fills only the field that matches its root view and leaves the other
            // null. If the header layout's root were not a LinearLayout, webChatView would stay
            // null and binding position 0 would fail.
            if (view instanceof LinearLayout) {
                webChatView = view.findViewById(R.id.wb_header);
            } else if (view instanceof KnowledgeAtlasView) {
                knowledgeAtlasView = (KnowledgeAtlasView) view;
            }
        }
    }
}
