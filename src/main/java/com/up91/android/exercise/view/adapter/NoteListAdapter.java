/*
 * Shows a mixed list of section titles (String) and notes (Note) in two row layouts, with
 * getItemViewType choosing the layout from the item's runtime type. getView inflates or reuses a
 * row and then fills it. A title gets its text and a themed size. A note gets its name, content,
 * like count, a circular avatar loaded with Glide, a formatted date, and a like button styled by
 * whether the user has already liked it. Tapping the like button goes to the login listener when
 * the module reports no registered user and a login listener is set, and otherwise to the digg
 * listener. Both listeners are optional and are read at click time.
 */
package com.up91.android.exercise.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.util.TimeUtil;
import com.nd.hy.android.hermes.assist.view.drawable.FontTheme;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.Note;

import java.util.List;

public class NoteListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept as given; items that are neither String nor Note have no row layout.
     */
    private List<Object> items;
    private OnNoteDiggListener diggListener;
    private OnLoginRequiredListener loginListener;

    public NoteListAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
    }

    public void setDiggListener(OnNoteDiggListener diggListener) {
        this.diggListener = diggListener;
    }

    public void setLoginListener(OnLoginRequiredListener loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position returns the same id, the list's hashCode.
        return items.hashCode();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Type 0 is a String title and type 1 a Note. With getViewTypeCount at 2, the framework
        // hands back only a convertView inflated for the same type, so the tag casts in the else
        // branch match.
        int viewType = getItemViewType(position);
        NoteTitleViewHolder titleHolder = null;
        NoteViewHolder holder = null;
        if (convertView == null) {
            switch (viewType) {
                case 0:
                    convertView = LayoutInflater.from(context).inflate(R.layout.view_display_note_title, null);
                    titleHolder = new NoteTitleViewHolder();
                    titleHolder.titleText = (TextView) convertView.findViewById(R.id.tv_note_title);
                    convertView.setTag(titleHolder);
                    break;
                case 1:
                    convertView = LayoutInflater.from(context).inflate(R.layout.layout_other_note_item, null);
                    holder = new NoteViewHolder();
                    holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
                    holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                    holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
                    holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
                    holder.zanText = (TextView) convertView.findViewById(R.id.tv_zan);
                    convertView.setTag(holder);
                    break;
            }
        } else {
            switch (viewType) {
                case 0:
                    titleHolder = (NoteTitleViewHolder) convertView.getTag();
                    break;
                case 1:
                    holder = (NoteViewHolder) convertView.getTag();
                    break;
            }
        }

        switch (viewType) {
            case 0:
                String title = (String) items.get(position);
                titleHolder.titleText.setText(title);
                titleHolder.titleText.setTextSize(FontTheme.getFontSize(context, R
                        .styleable.FontSize_font_size_12));
                break;
            case 1:
                final Note note = (Note) items.get(position);
                holder.nameText.setText(note.getNickName());
                holder.contentText.setText(note.getContent());
                // The count is concatenated with "" so setText receives a String and does not take
                // the int as a resource id.
                holder.zanText.setText(note.getDigCount() + "");


                // Glide is bound to the application context from AppContextHolder instead of the
                // adapter's context. The avatar is cropped to a circle using Glide's shared bitmap
                // pool.
                Glide.with(AppContextHolder.getContext())
                        .load(note.getSmallAvartar())
                        .bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(AppContextHolder.getContext()).getBitmapPool()))
                        .into(holder.avatar);

                holder.dateText.setText(TimeUtil.formatDate(context, note.getCreateTimeDate().getTime()));
                // The poster's user id is kept on the like view's tag; the click listener itself
                // uses the captured note.
                holder.zanText.setTag(note.getUserId());
                // Both branches set the background and the text colour because a recycled row may
                // come from a note with the other like state.
                if (note.isHasUserDigg()) {
                    holder.zanText.setBackgroundResource(ThemeManager.getThemeResourceId(R.attr
                            .color_note_zan_click_bg));
                    holder.zanText.setTextColor(ThemeManager.getThemeColor(R.attr.color_note_has_zan));
                } else {
                    holder.zanText.setBackgroundResource(ThemeManager.getThemeResourceId(R.attr
                            .color_note_zan_normal_bg));
                    holder.zanText.setTextColor(ThemeManager.getThemeColor(R.attr.color_note_not_zan));
                }
                holder.nameText.setTextSize(FontTheme.getFontSize(context, R.styleable.FontSize_font_size_12));
                holder.dateText.setTextSize(FontTheme.getFontSize(context, R.styleable.FontSize_font_size_12));
                holder.contentText.setTextSize(FontTheme.getFontSize(context, R.styleable
                        .FontSize_note_font_size_14));
                // A new listener is set on every bind and replaces the one from the row's previous
                // note. The final note is captured, so a tap always refers to this position's
                // note.
                holder.zanText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If the user is unregistered but no login listener is set, the tap falls
                        // through to the digg listener.
                        if (AssistModule.INSTANCE.isNoneRegisterState() && loginListener != null) {
                            loginListener.onLoginRequired();
                        } else {
                            if (diggListener != null) {
                                diggListener.onDigg(note);
                            }
                        }
                    }
                });
                break;
        }

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is neither a String nor a Note returns -1.
        if (items.get(position) instanceof String) {
            return 0;
        } else if (items.get(position) instanceof Note) {
            return 1;
        }
        return -1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    private static class NoteTitleViewHolder {
        TextView titleText;
    }

    private static class NoteViewHolder {

        ImageView avatar;
        TextView nameText;
        TextView dateText;
        TextView contentText;
        TextView zanText;
    }

    /**
     * Called for a like tap on a note row when the login path was not taken.
     */
    public interface OnNoteDiggListener {
        void onDigg(Note note);
    }

    /**
     * Called for a like tap made while the module reports no registered user.
     */
    public interface OnLoginRequiredListener {
        void onLoginRequired();
    }
}
