/*
 * Callback for a tapped list item, given its view and adapter position.
 */
package com.nd.android.lesson.course.mine;

import android.view.View;

public interface OnItemClickListener {
	void onItemClick(View itemView, int position);
}
