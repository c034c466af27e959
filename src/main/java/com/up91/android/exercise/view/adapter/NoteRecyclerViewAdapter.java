/*
 * Shows a mixed list in a RecyclerView: String entries become section title rows, and Note entries
 * become note rows with author, avatar, date, content and a digg count. The item list is held by
 * reference, not copied, so the caller edits it and must notify the adapter. Taps on a row's digg
 * view go to the digg listener, or to the login listener while the user is unregistered. Taps
 * elsewhere on a note row report the position to the item click listener.
 */
package com.up91.android.exercise.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.util.TimeUtil;
import com.nd.hy.android.hermes.assist.view.drawable.FontTheme;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.Note;

import java.util.List;

public class NoteRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Object> items;
    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener itemClickListener;
    private NoteListAdapter.OnLoginRequiredListener loginListener;
    private NoteListAdapter.OnNoteDiggListener zanListener;

    public void setZanListener(NoteListAdapter.OnNoteDiggListener zanListener) {
        this.zanListener = zanListener;
    }

    public NoteRecyclerViewAdapter(Context context, List<Object> items,OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.itemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:{
                return new TitleViewHolder(inflater.inflate(R.layout.view_display_note_title, parent, false));
            }
            case 1:{
                return new NoteViewHolder(inflater.inflate(R.layout.layout_other_note_item, parent, false));
            }
            default:{
                return null;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The row kind is decided by the entry's runtime class; a list like ["Hot", note1, note2]
        // gives types 0, 1, 1.
        if (items.get(position) instanceof String)
            return 0;
        else if (items.get(position) instanceof Note) {
            return 1;
        }
        // -1 has no case in onCreateViewHolder, which then returns null.
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleViewHolder) {
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            String title = (String) items.get(position);
            titleViewHolder.titleView.setText(title);
            // The title size is read from the font theme on each bind, so a recycled row takes the
            // current setting.
            titleViewHolder.titleView.setTextSize(FontTheme.getFontSize(context,R.styleable.FontSize_font_size_12));
        } else if (holder instanceof NoteViewHolder) {
            NoteViewHolder noteViewHolder = (NoteViewHolder) holder;
            Note note = (Note) items.get(position);
            noteViewHolder.nameView.setText(note.getNickName());
            noteViewHolder.contentView.setText(note.getContent());
            noteViewHolder.zanView.setText(String.valueOf(note.getDigCount()));
            noteViewHolder.dateView.setText(TimeUtil.formatDate(context,note.getCreateTimeDate().getTime()));
            noteViewHolder.zanView.setTag(note.getUserId());
            // The digg background and text colour follow whether the current user has already dugg
            // the note. Both branches set both values, so a recycled row never keeps the other
            // state's look.
            if (note.isHasUserDigg()) {
                noteViewHolder.zanView.setBackgroundResource(ThemeManager.getThemeResourceId(R.attr.color_note_zan_click_bg));
                noteViewHolder.zanView.setTextColor(ThemeManager.getThemeColor(R.attr.color_note_has_zan));
            } else {
                noteViewHolder.zanView.setBackgroundResource(ThemeManager.getThemeResourceId(R.attr.color_note_zan_normal_bg));
                noteViewHolder.zanView.setTextColor(ThemeManager.getThemeColor(R.attr.color_note_not_zan));
            }
            // The avatar is loaded through the application context, so the request is not bound to
            // one screen's lifecycle. It is cropped to a circle using Glide's shared bitmap pool.
            Glide.with(AppContextHolder.getContext())
                    .load(note.getSmallAvartar())
                    .bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(AppContextHolder.getContext()).getBitmapPool()))
                    .into(noteViewHolder.avatarView);

            // As with titles, the name, date and content sizes are reread from the font theme on
            // every bind.
            noteViewHolder.nameView.setTextSize(FontTheme.getFontSize(context,R.styleable.FontSize_font_size_12));
            noteViewHolder.dateView.setTextSize(FontTheme.getFontSize(context,R.styleable.FontSize_font_size_12));
            noteViewHolder.contentView.setTextSize(FontTheme.getFontSize(context,R.styleable.FontSize_note_font_size_14));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setLoginListener(NoteListAdapter.OnLoginRequiredListener loginListener) {
        this.loginListener = loginListener;
    }

    /**
     * A note row holder; it listens for taps on both the digg view and the whole row and handles
     * them in the one onClick.
     */
    private class NoteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView avatarView;
        private TextView nameView;
        private TextView dateView;
        private TextView contentView;
        private TextView zanView;

        public NoteViewHolder(View itemView) {
            super(itemView);

            avatarView = (ImageView) itemView.findViewById(R.id.iv_avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            zanView = (TextView) itemView.findViewById(R.id.tv_zan);
            zanView.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A digg tap asks for login only when the user is unregistered and a login listener is
            // set. An unregistered user with no login listener falls through to the digg listener.
            if (R.id.tv_zan == v.getId()) {
                if (AssistModule.INSTANCE.isNoneRegisterState() && loginListener != null) {
                    loginListener.onLoginRequired();
                } else if (zanListener != null) {
                    // The cast holds because only note rows use this holder. getAdapterPosition() is
                    // read at click time, so it follows any shifts in the list.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        zanListener.onDigg((Note) items.get(position));
                    }
                }
            } else {
                // Any other tap is a row tap. NO_POSITION, which RecyclerView reports while the
                // row is being removed or a layout is pending, is skipped.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(position);
                }

            }
        }
    }

    /**
     * Holds the single text view of a section title row; it takes no clicks.
     */
    private class TitleViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_note_title);
        }
    }
}
