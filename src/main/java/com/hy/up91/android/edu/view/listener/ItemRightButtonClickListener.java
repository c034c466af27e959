package com.hy.up91.android.edu.view.listener;

/**
 * Told when the right-hand button of a knowledge-tree row (or a row that cannot expand) is tapped;
 * gets the row's data.
 */
public interface ItemRightButtonClickListener {
    void onRightButtonClick(Object data);
}
