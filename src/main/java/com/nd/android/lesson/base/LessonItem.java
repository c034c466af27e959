/*
 * Abstract base for a lesson entry with title, subtitle, start time, id, note and a selection
 * flag; identity in equals and hashCode rests on title and id only.
 */
package com.nd.android.lesson.base;

import java.text.SimpleDateFormat;

/**
 * 具体课程抽象父类
 *
 */
public abstract class LessonItem {
	/**
	 * Shared formatters: SHORT_TIME_FORMAT gives 24-hour hour:minute such as 09:05,
	 * LONG_TIME_FORMAT adds seconds such as 09:05:30.
	 */
	public final static SimpleDateFormat SHORT_TIME_FORMAT = new SimpleDateFormat("HH:mm");
	public final static SimpleDateFormat LONG_TIME_FORMAT = new SimpleDateFormat("HH:mm:ss");
	protected String title;
	protected String subtitle;
	protected  long startTime;
	protected  long id;
	protected String note;
	protected boolean selected;


	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}


	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Objects of different subclasses are never equal, even with the same title and id;
		// subtitle, start time, note and selection are ignored.
		if (getClass() != obj.getClass())
			return false;
		LessonItem other = (LessonItem) obj;
		if (title == null) {
			if (other.title != null)
				return false;
		} else if (!title.equals(other.title))
			return false;
		if (id != other.id)
			return false;
		return true;
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		// Folds the 64-bit id into 32 bits by XOR of its halves; e.g. null title and id 5 give
		// 31*31 + 5 = 966.
		result = prime * result + (int) (id ^ (id >>> 32));
		return result;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public long getStartTime() {
		return startTime;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
}
