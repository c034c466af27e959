/*
 * Lists Gensee chat messages, one row per message showing its sender and content. The rows come
 * from a list the caller hands over through setData.
 */
package com.nd.android.lesson.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gensee.entity.ChatMsg;
import com.nd.android.lesson.R;

import java.util.ArrayList;
import java.util.List;

/** The chat messages of a recorded lesson: sender and text, one message a row. */
public class ChatMsgAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Empty until setData is called, so no rows show before then.
     */
    private List<ChatMsg> data = new ArrayList<>();

    public ChatMsgAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself, not a copy, and does not notify. The caller must call
     * notifyDataSetChanged afterwards and must not pass null, since getCount reads the list's
     * size.
     */
    public void setData(List<ChatMsg> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ChatMsg getItem(int position) {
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
        ChatMsg msg = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_chat_sender)).setText(msg.getSender());
        ((TextView) convertView.findViewById(R.id.tv_chat_content)).setText(msg.getContent());
        return convertView;
    }
}
