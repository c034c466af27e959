/*
 * Callback that receives a selected position as an int.
 */
package com.hy.up91.android.edu.view.listener;

public interface OnPositionSelectListener {
    void onPositionSelected(int position);
}
