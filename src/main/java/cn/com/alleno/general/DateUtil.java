/*
 * Converts between compact yyyyMMdd strings, Date objects and Chinese display text such as
 * month-day labels and weekday names. The string helpers parse with parseFormatedDateStringToDate
 * first and pass on null when parsing fails. The weekday and hour helpers read their fields in the
 * GMT+8 zone, not the device zone. Each call builds its own formatter and Calendar, so calls share
 * no state.
 */
package cn.com.alleno.general;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {
	public static String parseFormatedDateStringToAnotherString(String formatedDateString){
		Date date = parseFormatedDateStringToDate(formatedDateString);
		return date == null ? null : parseDateToString(date);
	}
	public static String parseDateToString(Date date){
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
		return dateFormat.format(date);
	}
	
	public static String parseDateToyyyyMMdd(Date date){
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		return dateFormat.format(date);
	}
	
	public static String praseFormateDateStringToMMdd(String formatedDateString){
		Date date = parseFormatedDateStringToDate(formatedDateString);
		return date == null ? null : parseDateToMMdd(date);
	}
	
	public static String parseDateToMMdd(Date date){
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
		return dateFormat.format(date);
	}
	
	public static String parseDateToNextMMdd(Date date,int addDay){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// roll keeps the year fixed, so stepping past the year end wraps to the start of the same
		// year instead of carrying over.
		calendar.roll(Calendar.DAY_OF_YEAR, addDay);
		SimpleDateFormat dateFormat=new SimpleDateFormat("MM月dd日",Locale.CHINA);
		return dateFormat.format(calendar.getTime());
	}
	
	public static Date parseFormatedDateStringToDate(String formatedDateString){
		SimpleDateFormat formater1 = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		Date formatDate = null;
		try {
			// Parsing uses the default lenient mode; on a ParseException the trace is printed and
			// formatDate stays null.
			formatDate = formater1.parse(formatedDateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return formatDate;
	}
	
	public static boolean isSetDatePassedOrNot(long setTime){
		Calendar c = Calendar.getInstance();
		long nowTime = c.getTimeInMillis();
		// Only a time strictly earlier than now counts as passed; an equal time returns false.
		if((setTime - nowTime)<0)
			return true;
		else
			return false;
	}
	
	//时间转星期
		public static String parseDateToWeek(Date mDate){
			Calendar c = Calendar.getInstance();
			c.setTime(mDate);
			// Setting the zone after setTime keeps the same instant, so the weekday below is the
			// one in GMT+8.
			c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; for example 2 maps to 一,
			// giving 星期一.
			String mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
			if("1".equals(mWay)){
				mWay ="天";
			}else if("2".equals(mWay)){
				mWay ="一";
			}else if("3".equals(mWay)){
				mWay ="二";
			}else if("4".equals(mWay)){
				mWay ="三";
			}else if("5".equals(mWay)){
				mWay ="四";
			}else if("6".equals(mWay)){
				mWay ="五";
			}else if("7".equals(mWay)){
				mWay ="六";
			}
			return "星期"+mWay;
		}
		
		/**获取某一时间的的时间的小时数*/
		public static int parseTimeToHour(Long time){
			Calendar c = Calendar.getInstance();
			// A null time fails when it is unboxed here; the hour is 0 to 23 in GMT+8, so time 0
			// gives 8.
			c.setTime(new Date(time));
			c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));  
			int mHour = c.get(Calendar.HOUR_OF_DAY);
			return mHour;
		}
		
		//把日期转为后几天的星期（一）
		public static String parseDateToNextWeek(Date date,int addDay){
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			// Unlike roll in parseDateToNextMMdd, add carries into month and year, and a negative
			// addDay moves the date back.
			c.add(Calendar.DAY_OF_YEAR, addDay);
			c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));  
			String mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
			if("1".equals(mWay)){
				mWay ="天";
			}else if("2".equals(mWay)){
				mWay ="一";
			}else if("3".equals(mWay)){
				mWay ="二";
			}else if("4".equals(mWay)){
				mWay ="三";
			}else if("5".equals(mWay)){
				mWay ="四";
			}else if("6".equals(mWay)){
				mWay ="五";
			}else if("7".equals(mWay)){
				mWay ="六";
			}
			return "星期"+mWay;
		}
		
}
