/*
 * Lists live chat messages from the LocalChatManager singleton. The adapter keeps its own copy of
 * the messages, taken on each refresh. Messages added to the manager reach the view only after the
 * next refresh.
 */
package com.nd.android.lesson.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.base.LocalChatManager;
import com.nd.android.lesson.base.LocalChatMessage;

import java.util.ArrayList;
import java.util.List;

/** The live class's chat, as {@link LocalChatManager} holds it: sender and text, one message a row. */
public class ChatMessageAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Starts empty, so the list has no rows before the first refresh.
     */
    private List<LocalChatMessage> data = new ArrayList<>();

    public ChatMessageAdapter(Context context) {
        this.context = context;
    }

    /** Takes the messages held now and redraws the list. */
    public void refresh() {
        // With a copy, getCount and getItem read the same snapshot until the next refresh.
        data = new ArrayList<>(LocalChatManager.getInstance().getMessages());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public LocalChatMessage getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_msg, parent, false);
        }
        LocalChatMessage msg = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_chat_sender)).setText(msg.getSender());
        ((TextView) convertView.findViewById(R.id.tv_chat_content)).setText(msg.getContent() != null ? msg.getContent() : msg.getRichText());
        return convertView;
    }
}
