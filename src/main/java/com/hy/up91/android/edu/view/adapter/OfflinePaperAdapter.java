/*
 * Shows downloaded papers in a RecyclerView, one row per PaperModel, with its title, load date and
 * formatted file size. onCreateViewHolder and onBindViewHolder delegate to the public createHolder
 * and bindHolder. Every row therefore uses the one PaperHolder layout whatever the viewType.
 */
package com.hy.up91.android.edu.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nd.hy.android.hermes.assist.model.PaperModel;
import com.nd.hy.android.hermes.assist.util.StoreUtil;
import com.up591.android.R;

import java.util.List;

public class OfflinePaperAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<PaperModel> papers;

    public OfflinePaperAdapter(Context context, List<PaperModel> papers) {
        this.context = context;
        this.papers = papers;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only ever returns a PaperHolder.
        bindHolder((PaperHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // papers must be non-null; it is read directly with no null check.
        return papers.size();
    }

    public PaperHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_offline_paper, parent, false);
        return new PaperHolder(view);
    }

    public void bindHolder(PaperHolder holder, int position) {
        PaperModel item = papers.get(position);
        holder.titleView.setText(item.getTitle());
        holder.loadDateView.setText(item.getLoadDate());
        // StoreUtil.formatSize2Str turns the raw file size into display text.
        holder.fileSizeView.setText(StoreUtil.formatSize2Str(item.getFileSize()));
    }

    class PaperHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView deleteView;
        private TextView loadDateView;
        private TextView fileSizeView;

        public PaperHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.tv_paper_title);
            deleteView = (TextView) itemView.findViewById(R.id.tv_delete);
            loadDateView = (TextView) itemView.findViewById(R.id.tv_load_date);
            fileSizeView = (TextView) itemView.findViewById(R.id.tv_paper_file_size);
        }
    }
}
