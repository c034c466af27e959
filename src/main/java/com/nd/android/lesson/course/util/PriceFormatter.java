/*
 * Turns a price strategy into display text. Prices stored in hundredths are formatted with up to
 * two decimals. Sale start and end dates become a status code with a countdown, measured against
 * AssistSession's current time. getPriceTag builds its countdowns with formatCountdown, and
 * applyTagColor colours that countdown inside a longer label, while highlightPriceKeywords colours
 * remaining counts in prompt text.
 */
package com.nd.android.lesson.course.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.gensee.utils.StringUtil;
import com.nd.android.lesson.R;
import com.nd.android.lesson.model.PriceStrategy;
import com.nd.android.lesson.model.SaleStatus;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.util.DateUtil;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class PriceFormatter<T> {
	public static String formatPrice(PriceStrategy strategy) {
		String priceText = "";
		if (strategy == null) {
			return "";
		}
		// The ##.## pattern drops trailing zeros, so 1990 hundredths becomes 19.9 and 2000 becomes
		// 20.
		NumberFormat nf = new DecimalFormat("##.##");
		// A max price of 0 leaves the text empty.
		if (strategy.getMaxPrice() != 0) {
			// Sale type 1 shows the sale price alone.
			if (strategy.getSaleType() == 1) {
				priceText = nf.format(strategy.getSalePrice() * 1.0 / 100);
			} else {
				if (strategy.getMaxPrice() == strategy.getMinPrice()) {
					priceText = nf.format(strategy.getMaxPrice() * 1.0 / 100);
				} else {
					String maxPrice = nf.format(strategy.getMaxPrice() * 1.0 / 100);
					// A range shows only the minimum followed by the starting-from suffix; for
					// example, 990 to 1990 shows 9.9 with the suffix.
					priceText = nf.format(strategy.getMinPrice() * 1.0 / 100) + " 起";
				}
			}
		}
		return priceText;
	}

	/**
	 * Status codes: -1 for no strategy, 0 before sale start, 1 after sale end, 3 ending within 10
	 * days, 2 otherwise.
	 */
	public static SaleStatus getPriceTag(PriceStrategy strategy) {
		if (strategy == null) {
			return new SaleStatus(-1, "");
		}
		if (!StringUtil.isEmpty(strategy.getSaleBeginDate())) {
			// A future start date takes precedence over any end date, and the text counts down to
			// the start.
			long countLong = DateUtil.formatLong(strategy.getSaleBeginDate()) - AssistSession.getInstance().getCurrentTime();
			if (countLong > 0) {
				return new SaleStatus(0, formatCountdown(strategy.getSaleBeginDate()));
			}
		}

		if (!TextUtils.isEmpty(strategy.getSaleEndDate())) {
			long countLong = DateUtil.formatLong(strategy.getSaleEndDate()) - AssistSession.getInstance().getCurrentTime();
			if (countLong < 0) {
				return new SaleStatus(1, "已停售");
			} else {
				// Whole days are truncated, so 10 days 23 hours counts as 10 and still gets code
				// 3.
				int dayTmp = (int) (countLong / (60 * 60 * 24 * 1000));
				if (dayTmp <= 10) {
					return new SaleStatus(3, formatCountdown(strategy.getSaleEndDate()));
				}
			}
		}
		return new SaleStatus(2, "");
	}

	public static String formatCountdown(String dateTime) {
		if (StringUtil.isEmpty(dateTime)) {
			return "";
		}
		// Reports only the largest unit whose whole count is above zero: 90 minutes left gives 1
		// hour, and 59 seconds gives 59 seconds. A past time or less than a second gives an empty
		// string.
		long countLong = DateUtil.formatLong(dateTime) - AssistSession.getInstance().getCurrentTime();

		int dayTmp = (int) (countLong / (60 * 60 * 24 * 1000));
		if (dayTmp > 0) {
			return dayTmp + " 天";
		}

		int hourTmp = (int) (countLong / (60 * 60 * 1000));
		if (hourTmp > 0) {
			return hourTmp + " 小时";
		}
		int minutesTmp = (int) (countLong / (60 * 1000));
		if (minutesTmp > 0) {
			return minutesTmp + " 分钟";
		}

		int secondsTmp = (int) (countLong / (1000));
		if (secondsTmp > 0) {
			return secondsTmp + " 秒";
		}

		return "";
	}


	/**
	 * 为日期部分添加高亮颜色
	 */
	public static Spannable applyTagColor(SaleStatus status, CharSequence dateTag) {

		Spannable spanDate = new SpannableString(dateTag);
		String time = status.getText();
		if (TextUtils.isEmpty(time)) {
			return spanDate;
		}
		// Treats the status text as the tail of dateTag and trims its unit from the coloured
		// range: two characters for hours and minutes, one for days and seconds. So with "5 天"
		// only "5 " is coloured.
		int timeStart = dateTag.length() - time.length();
		int timeEnd = timeStart + time.length();
		if (time.contains("小时") || time.contains("分钟")) {
			timeEnd -= 2;
		} else {
			timeEnd -= 1;
		}

		spanDate.setSpan(new ForegroundColorSpan(
						ThemeManager.getThemeColor(R.attr.color_primary_color_dark_blue)), timeStart,
				timeEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanDate;
	}

	/**
	 * 为剩余数量部分添加高亮颜色
	 */
	public static Spannable highlightPriceKeywords(CharSequence prompText) {

		Spannable span = new SpannableString(prompText);
		String text = prompText.toString();
		if (text.contains("件") && text.contains("余")) {
			// Colours the text between the first 余 and the first 件.
			int start = text.indexOf('余') + 1;
			int end = text.indexOf("件");
			span.setSpan(new ForegroundColorSpan(
							ThemeManager.getThemeColor(R.attr.color_primary_color_dark_blue)), start,
					end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		// Same rule with 名 as the end marker; both spans can apply to one text.
		if (text.contains("名") && text.contains("余")) {
			int start = text.indexOf('余') + 1;
			int end = text.indexOf("名");
			span.setSpan(new ForegroundColorSpan(
							ThemeManager.getThemeColor(R.attr.color_primary_color_dark_blue)), start,
					end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return span;
	}
}
