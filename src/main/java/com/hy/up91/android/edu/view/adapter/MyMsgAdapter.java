/*
 * Feeds a ListView-style list with one row per Message.MessageItem, reusing row views through a
 * holder stored in each view's tag. Each row shows an icon chosen by the message type, the content
 * with its links restyled by applyLinkStyle, the creation time and an unread dot. appendMessages
 * adds items to the same list passed to the constructor and refreshes the rows.
 */
package com.hy.up91.android.edu.view.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hy.up91.android.edu.base.constants.AppConfig;
import com.hy.up91.android.edu.service.model.Message;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.up591.android.R;

import java.util.List;

/**
 * 我的消息的Adapter
 */
public class MyMsgAdapter extends BaseAdapter {
    private static int itemTypeFlag = 1;
    private Context context;
    private List<Message.MessageItem> messageItems;
    private int cacheKey = AppConfig.getCacheKey();

    public MyMsgAdapter(Context context, List<Message.MessageItem> messageItems) {
        this.context = context;
        this.messageItems = messageItems;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        if (messageItems == null) {
            return 0;
        }

        return messageItems.size();
    }

    @Override
    public Object getItem(int position) {
        return getMessageItem(position);
    }

    /**
     * 添加 消息
     */
    public void appendMessages(List<Message.MessageItem> messageItems) {
        // Adds at the end of the constructor's list. That list must therefore be non-null and
        // accept addAll, and existing positions do not shift.
        this.messageItems.addAll(this.getCount(), messageItems);
        this.notifyDataSetChanged();
    }

    public Message.MessageItem getMessageItem(int position) {
        return messageItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id; appends only add at the end, so ids of existing rows stay
        // the same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This new holder is used only for a fresh view; for a recycled view it is replaced by the
        // holder in the tag.
        MsgItemHolder holder = new MsgItemHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_msg_item, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_item);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.redDotView = (ImageView) convertView.findViewById(R.id.iv_red_dot);
            convertView.setTag(holder);
        } else {
            holder = (MsgItemHolder) convertView.getTag();
        }

        Message.MessageItem messageItem = getMessageItem(position);

        // msgType 1 gets the system-message icon; any other value gets the course icon.
        if (messageItem.getMsgType() == 1)
            holder.iconView.setImageResource(ThemeManager.getThemeResourceId(com.nd.hy.android.hermes.assist.R.attr.icon_msg_system));
        else
            holder.iconView.setImageResource(ThemeManager.getThemeResourceId(com.nd.hy.android.hermes.assist.R.attr.icon_msg_course));

        Spanned spannableString = messageItem.getContentSpanned();
        holder.contentView.setText(spannableString);
        // The text is set first as is, then replaced by the restyled copy when it is Spanned.
        applyLinkStyle(spannableString, holder.contentView);
        holder.timeView.setText(messageItem.getCreateTime());
        // The dot is set both ways on every bind, because recycled views keep their last state.
        if (messageItem.getHasRead())
            holder.redDotView.setVisibility(View.GONE);
        else
            holder.redDotView.setVisibility(View.VISIBLE);
        return convertView;
    }

    /**
     * Copies the text and strips every span, then puts back, over each original link range, a
     * fresh URLSpan with the same URL, a theme link colour and a no-underline span. Any other
     * styling in the text is dropped, and text that is not Spanned leaves the view unchanged.
     */
    public void applyLinkStyle(CharSequence text, TextView content) {
        //获取 content 中所有的URLSpan
        if (text instanceof Spanned) {
            int end = text.length();
            Spanned spannable = (Spanned) text;
            URLSpan[] urlSpans = spannable.getSpans(0, end, URLSpan.class);

            SpannableStringBuilder style = new SpannableStringBuilder(text);
            //清除全部span样式
            style.clearSpans();
            // With no links, the view ends up with the plain text and no spans.
            for (URLSpan urlSpan : urlSpans) {
                //添加span，跳转URL
                URLSpan chineseLinkSpan = new URLSpan(urlSpan.getURL());
                //添加span，文字色/下划线
                NoUnderLineSpan colorSpan = new NoUnderLineSpan();
                style.setSpan(chineseLinkSpan, spannable.getSpanStart(urlSpan), spannable.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new ForegroundColorSpan(ThemeManager.getThemeColor(R.attr.color_msg_content_link)), spannable.getSpanStart(urlSpan), spannable.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(colorSpan, spannable.getSpanStart(urlSpan), spannable.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            content.setText(style);
        }
    }

    //不显示下划线
    class NoUnderLineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            //设置文字的下划线为false
            ds.setUnderlineText(false);
        }
    }

    private class MsgItemHolder {
        public ImageView iconView;
        public TextView contentView;
        public TextView timeView;
        public ImageView redDotView;
    }
}
