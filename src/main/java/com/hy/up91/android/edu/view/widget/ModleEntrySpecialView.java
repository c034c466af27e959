/*
 * Variant of ModleEntryView that inflates its own layout, with an extra description text, and
 * picks an icon from the title. The constructor reads the ModleEntryView styleable, including
 * entry_des, then refreshes the views and shows the description. initViews runs there only when
 * desView is still null, so the special layout is not inflated a second time once it has been
 * built.
 */
package com.hy.up91.android.edu.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.up591.android.R;

public class ModleEntrySpecialView extends ModleEntryView {

    protected TextView desView;
    protected String entryDes;

    public ModleEntrySpecialView(Context context) {
        this(context,null);
    }
    public ModleEntrySpecialView(Context context, AttributeSet attributeSet) {
        super(context,attributeSet);
        this.context = context;
        if (desView == null) {
            initViews();
        }
        // The same styleable as the parent supplies the title attributes and the extra entry_des
        // description.
        TypedArray array = this.context.obtainStyledAttributes(attributeSet, R.styleable.ModleEntryView);

        if(array!=null){
            readAttributes(array);
            entryDes = array.getString(R.styleable.ModleEntryView_entry_des);
            updateViews();
            desView.setText(entryDes);
        }
        array.recycle();
    }
    /**
     * 设置入口标题
     *
     * @param title 入口标题
     */
    @Override
    public void setEntryTitle(String title) {
        super.setEntryTitle(title);
        // The title is compared with localized string resources. A title that matches none keeps
        // the current icon, and a null title throws on equals.
        if (title.equals(context.getString(R.string.text_bank))){
            iconView.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_main_bank_selector));
        }else if (title.equals(context.getString(R.string.text_lesson))){
            iconView.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_main_lesson_selector));
        }else if (title.equals(context.getString(R.string.text_race))){
            iconView.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_main_race_selector));
        }else if (title.equals(context.getString(R.string.text_paper))){
            iconView.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_main_paper_selector));
        }else if (title.equals(context.getString(R.string.text_book))){
            iconView.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_main_book_selector));
        }
    }

    @Override
    protected void initViews() {
        // With this as root, View.inflate attaches the layout and returns this view, so the lookup
        // searches this view's own tree.
        View view = View.inflate(context, R.layout.layout_modle_entry_special_item, this);
        desView = (TextView) view.findViewById(R.id.tv_entry_des);
        bindViews(view);
    }

    public String getEntryDes() {
        return entryDes;
    }

    /**
     * Updates the shown text at once; desView comes from initViews.
     */
    public void setEntryDes(String entryDes) {
        this.entryDes = entryDes;
        desView.setText(entryDes);
    }
}
