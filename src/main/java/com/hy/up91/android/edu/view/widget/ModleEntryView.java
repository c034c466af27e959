/*
 * A single entry tile with a title, an icon and an optional "hot" badge. The constructor inflates
 * its layout into itself and binds the child views first, because updateViews writes to them. It
 * then reads the styled XML attributes into the fields and pushes them to the views. Later setters
 * change one field and its view directly, and a click on any part of the tile goes to the listener
 * given through setOnEntryClickListener.
 */
package com.hy.up91.android.edu.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.up591.android.R;

/**
 * 模块入口View
 */
public class ModleEntryView extends RelativeLayout {
    private String TAG = "ModleEntryView";

    protected Context context;
    protected TextView titleView;
    protected ImageView iconView;
    protected ImageView hotView;
    private View itemView;
    protected String entryTitle; //入口名称
    protected int entryColorRes; // 入口文字颜色
    protected int entryIconRes; // 入口icon
    protected boolean hot;

    public ModleEntryView(Context context) {
        this(context, null);
    }


    public ModleEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();

        // Any attribute not set in XML falls back to the default passed in readAttributes: black
        // text, the default icon and no badge.
        TypedArray typedArray = this.context.obtainStyledAttributes(attrs, R.styleable.ModleEntryView);
        if (typedArray != null) {
            readAttributes(typedArray);
            updateViews();
        }
        typedArray.recycle();

    }

    /**
     * 更新界面
     */
    protected void updateViews() {
        titleView.setText(entryTitle);
        // After readAttributes this field holds a resolved color value, not a resource id, so it
        // goes straight to setTextColor.
        titleView.setTextColor(entryColorRes);
        iconView.setImageResource(entryIconRes);
        if (hot) {
            hotView.setVisibility(View.VISIBLE);
        } else {
            hotView.setVisibility(View.GONE);
        }
    }

    /**
     * 获取自定义属性
     *
     * @param typedArray
     */
    protected void readAttributes(TypedArray typedArray) {
        entryTitle = typedArray.getString(R.styleable.ModleEntryView_entry_tile);
        // The default color is resolved through AppContextHolder, so it comes from the
        // application's resources rather than this view's context.
        entryColorRes = typedArray.getColor(R.styleable.ModleEntryView_title_color, AppContextHolder.getColor(R.color.black));
        entryIconRes = typedArray.getResourceId(R.styleable.ModleEntryView_entry_icon, R.drawable.ic_default_teacher);
        hot = typedArray.getBoolean(R.styleable.ModleEntryView_isHot, false);

    }

    protected void initViews() {
        // With attachToRoot true, inflate returns this view itself, so itemView is this entry,
        // which receives the click listener.
        itemView =
                LayoutInflater.from(context).inflate(R.layout.layout_modle_entry_commen_item, this, true);
        bindViews(itemView);
    }

    protected void bindViews(View view) {
        titleView = view.findViewById(R.id.tv_entry);
        iconView = view.findViewById(R.id.iv_entry_icon);
        hotView = view.findViewById(R.id.iv_hot);
    }

    public String getEntryTitle() {
        return entryTitle;
    }

    public void setEntryTitle(String entryTitle) {
        this.entryTitle = entryTitle;
        titleView.setText(entryTitle);
        // The badge is shown only when the new title equals the text_bank string, and it is never
        // hidden here. The title must not be null, because equals is called on it.
        if (entryTitle.equals(context.getString(R.string.text_bank))) {
            hotView.setVisibility(VISIBLE);
        }
    }

    public int getEntryIconRes() {
        return entryIconRes;
    }

    public void setEntryIconRes(int entryIconRes) {
        this.entryIconRes = entryIconRes;
        iconView.setImageResource(entryIconRes);
    }

    public int getEntryColorRes() {
        return entryColorRes;
    }

    public void setEntryColorRes(int entryColorRes) {
        this.entryColorRes = entryColorRes;
        // Here the argument must be a color resource id; it is resolved to a color before it is
        // applied, while the field keeps the id.
        int color = getResources().getColor(entryColorRes);
        titleView.setTextColor(color);
    }

    public void setHot(boolean hot) {
        // Only the flag changes; the badge's visibility follows the flag when updateViews runs.
        this.hot = hot;
    }


    public void setOnEntryClickListener(OnClickListener onClickListener) {
        // The listener is set on the whole tile, so a tap anywhere on it counts as an entry click.
        setOnClickListener(onClickListener);
    }
}
