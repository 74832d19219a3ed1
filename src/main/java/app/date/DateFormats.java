/*
 * Fixed date and time patterns, each wrapped in a PatternFormat subclass and exposed as one shared
 * static instance, so every caller of, say, DATE uses the same SimpleDateFormat. Each formatter
 * reads Locale.getDefault() once, when the class is initialized. createEpochDate2 builds its own
 * formatter to produce the 1970-01-01 midnight date and does not use the shared instances.
 */
package app.date;

import androidx.annotation.NonNull;

import app.util3.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化工具
 */
public final class DateFormats {
	/**
	 * 日期格式，格式為 yyyyMMdd，例如 20170217。
	 */
	@NonNull
	public final static CompactDateFormat COMPACT_DATE =
			new CompactDateFormat();

	/**
	 * 日期格式，格式為 yyyyMMddHHmmss, 例如 20170217122159。
	 */
	@NonNull
	public final static CompactDateTimeFormat COMPACT_DATE_TIME =
			new CompactDateTimeFormat();

	/**
	 * 日期格式，格式為 yyyy-MM-dd，例如 2017-02-17。
	 */
	@NonNull
	public final static DashedDateFormat DATE = new DashedDateFormat();

	/**
	 * 日期時間格式，格式為 yyyy-MM-dd HH:mm:ss，例如 2017-02-17 00:00:00。
	 */
	@NonNull
	public final static DateTimeFormat DATE_TIME = new DateTimeFormat();

	/**
	 * 時間格式，格式為 HH:mm:ss，例如 12:21:59。
	 */
	@NonNull
	public final static TimeFormat TIME = new TimeFormat();

	static {
		Locale l;
		new SimpleDateFormat("HH:mm", Locale.getDefault());
		l = Locale.getDefault();
		new SimpleDateFormat("M/d", l);
		l = Locale.getDefault();
		new SimpleDateFormat("MM/dd", l);
		l = Locale.getDefault();
		new SimpleDateFormat("yyyy-MM-dd HH:mm", l);
		l = Locale.getDefault();
		new SimpleDateFormat("yyyy/MM/dd", l);
		l = Locale.getDefault();
		new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", l);
	}

	/**
	 * 日期格式，格式為 yyyyMMdd，例如 20170217。
	 */
	public final static class CompactDateFormat extends PatternFormat {
		public CompactDateFormat() {
			super("yyyyMMdd");
		}
	}

	/**
	 * 日期格式，格式為 yyyyMMddHHmmss, 例如 20170217122159。
	 */
	public final static class CompactDateTimeFormat extends PatternFormat {
		public CompactDateTimeFormat() {
			super("yyyyMMddHHmmss");
		}
	}

	/**
	 * 日期格式，格式為 yyyy-MM-dd，例如 2017-02-17。
	 */
	public final static class DashedDateFormat extends PatternFormat {
		public DashedDateFormat() {
			super("yyyy-MM-dd");
		}
	}

	/**
	 * 日期時間格式，格式為 yyyy-MM-dd HH:mm:ss，例如 2017-02-17 00:00:00。
	 */
	public final static class DateTimeFormat extends PatternFormat {
		public DateTimeFormat() {
			super("yyyy-MM-dd HH:mm:ss");
		}
	}

	/**
	 * 時間格式，格式為 HH:mm:ss，例如 12:21:59。
	 */
	public final static class TimeFormat extends PatternFormat {
		public TimeFormat() {
			super("HH:mm:ss");
		}
	}

	/**
	 * 建立 Unix 時間日
	 *
	 * @return {@link Date}，建立的 Unix 時間日，為 1970-1-1。
	 */
	@NonNull
	public static Date createEpochDate2() {
		// The string is parsed in the default time zone, so the result is local midnight of
		// 1970-01-01; it equals epoch millisecond 0 only when that zone has offset zero.
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
					.parse("1970-01-01 00:00:00");
		} catch (ParseException e) {
			Logger.warn("createEpochDate(): e = " + e);
			Calendar calendar = Calendar.getInstance();
			// clear() zeroes every field, including hour, minute, second and millisecond, so after
			// the date is set the fallback also yields local midnight, matching the parse path.
			calendar.clear();
			calendar.set(1970, Calendar.JANUARY, 1);
			return calendar.getTime();
		}
	}

	public static abstract class PatternFormat {
		public PatternFormat(@NonNull String pattern) {
			// The locale is captured here, so a later change to the default locale does not affect
			// an instance already built.
			this.formatter = new SimpleDateFormat(pattern, Locale.getDefault());
		}

		/**
		 * 轉換成字串
		 *
		 * @param date {@link Date}, 日期
		 * @return 格式化之後的字串
		 */
		@NonNull
		public final String format(@NonNull Date date) {
			// Output uses the time zone the formatter took from the default zone when it was
			// built, e.g. TIME renders a local 12:21:59 as "12:21:59".
			return formatter.format(date);
		}

		/** 格式化工具 */
		public final SimpleDateFormat formatter;
	}
}
