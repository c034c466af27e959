/*
 * Holds the course list's filter state in static fields shared across the process: the chosen type
 * and sort indexes and the area list. typeLabel and sortLabel turn indexes into display text, and
 * buildFilterLabel joins them. setAreaList builds the area choices with an all-areas entry first,
 * and clearFilter drops the area data but keeps the indexes.
 */
package com.nd.android.lesson.course.util;

import com.nd.android.lesson.R;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 字典Helper
 */
public class CourseFilter {

	public static final String[] sortOptions = new String[]{"默认", "最新", "最热", "免费",};
	public static final String[] typeOptions = new String[]{"全部类型", "直播"};
	private static String[] areaOptions = null;
	private static List<String> areaList = null;

	private static int areaIndex = 0;
	private static int typeIndex = 0;
	private static int sortIndex = 0;

	/**
	 * 生成筛选label字符串
	 */
	public static String buildFilterLabel() {
		StringBuilder builder = new StringBuilder();
		// With typeIndex 1 and sortIndex 2, the result is the second type plus its dot separator,
		// followed by the third sort option. With typeIndex 0, only the sort text is returned.
		builder.append(typeLabel(typeIndex));

		builder.append(sortLabel(sortIndex));

		return builder.toString();
	}

	/**
	 * 把类型选项组合成字符串
	 */
	public static String typeLabel(int typeIndex) {
		// Index 0 and indexes past the end produce no type text.
		if (typeIndex == 0 || typeIndex >= typeOptions.length) {
			return "";
		}
		return typeOptions[typeIndex] + " · ";
	}

	/**
	 * 排序得到值
	 */
	public static String sortLabel(int typeIndex) {
		// Indexes past the end fall back to the first option.
		if (typeIndex >= sortOptions.length) {
			return sortOptions[0];
		}
		return sortOptions[typeIndex];
	}

	/**
	 * 地区列表
	 */
	public static String[] getAreaOptions() {
		return areaOptions;
	}


	/**
	 * 设置地区列表，首项为全部地区
	 */
	public static void setAreaList(List<String> areaList) {
		CourseFilter.areaList = areaList;
		// The all-areas string always comes first, so a null or empty input still yields a
		// one-entry array.
		List<String> strings = new ArrayList<>();
		strings.add(AppContextHolder.getString(R.string.all_area));
		if (areaList != null && !areaList.isEmpty()) {
			strings.addAll(areaList);
		}
		areaOptions = new String[strings.size()];
		strings.toArray(areaOptions);
	}

	public static List<String> getAreaList() {
		return areaList;
	}

	/**
	 * 清除筛选结果
	 */
	public static void clearFilter() {
		areaOptions = null;
		areaList = null;
	}

	public static int getAreaIndex() {
		return areaIndex;
	}


	public static int getTypeIndex() {
		return typeIndex;
	}

	public static void setTypeIndex(int typeIndex) {
		CourseFilter.typeIndex = typeIndex;
	}

	public static int getSortIndex() {
		return sortIndex;
	}

	public static void setSortIndex(int sortIndex) {
		CourseFilter.sortIndex = sortIndex;
	}

	/**
	 * 判断是否改变
	 */
	public static boolean isFilterChanged(int typeIndex, int sortIndex) {
		// True when either index differs from the stored one.
		return CourseFilter.typeIndex != typeIndex || CourseFilter.sortIndex !=
				sortIndex;
	}


}
