/*
 * Shows the answer card as a five-column grid in a full-width popup at the bottom of the window. A
 * tap on a cell first calls onCardClicked with the cell's position and then dismisses the popup.
 * Subclasses can override onCardClicked; by default it tells ExerciseManager to move the paper to
 * that question.
 */
package com.nd.up91.module.exercise.view;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import com.nd.hy.android.exercise.R;
import com.nd.up91.module.exercise.ExerciseManager;
import com.nd.up91.module.exercise.data.Paper;

/** The answer card as a popup over the paper: tapping a number jumps to that question. */
public class ExerciseCardPopupWindow extends PopupWindow {
    protected final FragmentActivity activity;
    protected final Paper paper;
    private final View parentLayout;

    public ExerciseCardPopupWindow(FragmentActivity activity, Paper paper, View parentLayout) {
        super(activity);
        this.activity = activity;
        this.paper = paper;
        this.parentLayout = parentLayout;
        GridView grid = new GridView(activity);
        // Five numbered cells per row; a paper of 12 questions fills three rows.
        grid.setNumColumns(5);
        grid.setBackgroundResource(R.color.white);
        grid.setAdapter(new ExerciseCardAdapter(activity, paper, this));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is taken before dismiss, so the jump happens even though the popup
                // then closes.
                onCardClicked(position);
                dismiss();
            }
        });
        setContentView(grid);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup takes key input while shown.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    protected void onCardClicked(int position) {
        ExerciseManager.INSTANCE.setPaperPosition(activity, position);
    }

    public void show() {
        // Anchored to the window that holds parentLayout, at its bottom edge with no offset.
        showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
    }
}
