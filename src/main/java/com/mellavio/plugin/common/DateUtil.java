/*
 * Converts between epoch milliseconds or seconds, Date objects and display strings, measures spans
 * between moments, and builds relative labels such as minutes ago, today, yesterday or the seven
 * days of a week. Every method is static except isLastDayOfMonth. Nearly every method creates its
 * own SimpleDateFormat or Calendar in the device's default time zone; only formatDate, recordDate
 * and formatTime(long, String) fix a zone. Three shared formatter fields back currentTime,
 * currentTimeDay, parseTime(String) and formatTime(Date). parseTime(String) in turn feeds
 * calendarDiffMinutes(String), friendlyTime, friendlyTime2, selectDate and formatTime(String,
 * String), so its minute-precision pattern sets the input those helpers accept.
 */
package com.mellavio.plugin.common;

import android.text.TextUtils;
import android.util.Log;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateUtil {
    /**
     * Shared second-precision formatter behind currentTime and formatTime(Date). SimpleDateFormat
     * keeps mutable state while it works, so these shared instances must not be used from several
     * threads at once.
     */
    private final static DateFormat FORMATER_DATE=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Minute-precision pattern behind parseTime(String). Parsing stops once the pattern is
     * matched, so text with trailing seconds such as ":00" still parses and the seconds are
     * dropped.
     */
    private final static DateFormat FORMATER_MINUTE = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Year, month and day with no separators; currentTimeDay is its only user.
     */
    private final static DateFormat FORMATER_DAY = new SimpleDateFormat("yyyyMMdd");
    /**
     * Second-precision pattern shared by millis2String(long) and string2Millis(String).
     */
    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 获取当前日期时间
     *
     * @return Date 当前日期时间
     */
    public static Date getCurruntDate() {
        Calendar cal = Calendar.getInstance();
        return cal.getTime();
    }

    public static String currentTime(){
        // Formats the current moment through the shared second-precision formatter.
        return FORMATER_DATE.format(new Date());
    }
    public static String currentTimeDay(){
        return FORMATER_DAY.format(new Date());
    }

    public static String convertToMonthDateTime(Date date) {
        // The pattern has three spaces between the date and the time, and the output keeps all of
        // them.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd   HH:mm");
        return simpleDateFormat.format(date);
    }
    public static String convertToYearMonthDateTime(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(date);
    }
    /**
     * Takes epoch milliseconds. Its month, day, hour and minute output has fixed character
     * positions, which StringdataTonumDate reads back.
     */
    public  static String stampToDate(long s) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日 HH:mm");
        Date date1 = new Date(s);
        return simpleDateFormat.format(date1);
    }

    /**
     * Reads the fixed positions written by stampToDate(long) and stampToDate(1, s): characters 0-1
     * are the month, 3-4 the day, 7-8 the hour and 10-11 the minute, skipping the 月, 日, space and
     * colon between them. The given map is filled in place and also returned, with Integer values.
     * A shorter string throws StringIndexOutOfBoundsException, and non-digit text throws
     * NumberFormatException.
     */
    public static HashMap StringdataTonumDate(String str,HashMap map){
        map.put("month",Integer.parseInt(str.substring(0, 2)));
        map.put("day",Integer.parseInt(str.substring(3, 5)));
        map.put("hour",Integer.parseInt(str.substring(7, 9)));
        map.put("minute",Integer.parseInt(str.substring(10, 12)));
        return map;
    }


    /**
     * Unlike stampToDate(long), s is in epoch seconds and is scaled by 1000 below. Mode 1 gives
     * month and day with Chinese markers, mode 0 gives only hour and minute, and any other value
     * gives the dashed month-day form.
     */
    public  static String stampToDate(int i,long s) {
        SimpleDateFormat simpleDateFormat = null;
        if (i==1){
            simpleDateFormat = new SimpleDateFormat("MM月dd日 HH:mm");
        }else if (i==0){
            simpleDateFormat = new SimpleDateFormat("HH:mm");
        }else {
            simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");
        }
        // s is a long, so s*1000 is computed in long arithmetic and second counts beyond the int
        // range do not overflow.
        Date date1 = new Date(s*1000);
        return simpleDateFormat.format(date1);
    }

    public static String convertToHourTime(long time){
        Date date = new Date(time);
        // Hour and minute of the given epoch milliseconds with Chinese unit markers, in the
        // default zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH时mm分");
        return simpleDateFormat.format(date);
    }

    public static String convertToMonthDayHourTime1(long time){
        Date date = new Date(time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");
        return simpleDateFormat.format(date);
    }

    public static String convertToMonthDayHourTime2(long time){
        Date date = new Date(time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");
        return simpleDateFormat.format(date);
    }

    public static String getCurrentDay(long time){
        Date date = new Date(time);
        // Only the two-digit day of the month of the given epoch milliseconds.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd");
        return simpleDateFormat.format(date);
    }

    public static String getCurrentMonthTime(long time){
        Date date = new Date(time);

        // The vertical bar and the spaces are not pattern letters, so they appear in the output
        // exactly as written.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月  |  HH:mm");
        return simpleDateFormat.format(date);
    }

    public static Date parseTime(String time) throws ParseException {
        // Throws ParseException when the text does not begin with the minute-precision shape.
        // friendlyTime, selectDate and the other callers catch it and fall back.
        return FORMATER_MINUTE.parse(time);
    }

    public static Date parseTime(String time,String format) throws ParseException {
        // Builds a fresh formatter for each call, so any pattern works; text after the matched
        // pattern is ignored here too.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.parse(time);
    }

    /**
     * The duration is in milliseconds. The result shows the minute within the hour and the second
     * within the minute, each padded to two digits, and whole hours are dropped. For example,
     * 3,725,000 ms is 1 h 2 min 5 s and yields "02:05".
     */
    public static String timeParseMedia(long duration) {
        String time = "";
        // Subtracting the whole hours leaves the minute inside the hour: 62 total minutes minus 60
        // gives 2.
        long minute = TimeUnit.MILLISECONDS.toMinutes(duration)
                - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(duration));
        if (minute <= 9) time += "0" + minute + ":";
        else time += minute + ":";
        // The same reduction for seconds: 3,725 total seconds minus 3,720 gives 5.
        long second = TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration));
        if (second <= 9) time += "0" + second;
        else time += second;
        return time;
    }

    public static Date parseDate(String date) throws ParseException {
        // Parses a date-only string; the resulting Date is local midnight of that day.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.parse(date);
    }

    public static String formatTime(Date date, String format) {
        // A null date gives an empty string instead of reaching the formatter. Locale.US keeps
        // month and weekday names in English when the pattern asks for text fields.
        if (date == null)
            return "";
        return new SimpleDateFormat(format, Locale.US)
                .format(date);
    }
    public static String formatTime(Date date) {
        return FORMATER_DATE.format(date);
    }

    public static String formatTime(String s, String format) throws ParseException {
        // Parses with the minute-precision pattern, then reformats with the given pattern. A
        // ParseException from unparseable text propagates to the caller.
        return formatTime(parseTime(s), format);
    }

    public static String formatDouble4(double d) {
        // Fixes exactly two fraction digits: 3.14159 gives "3.14" and 2 gives "2.00". The decimal
        // separator follows the default locale.
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(d);
    }

    public static String currentDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(new Date());
    }

    public static String currenthxDate() {
        // The current day, separated by slashes.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        return simpleDateFormat.format(new Date());
    }

    /**
     * Returns true only when the first argument is strictly later than the second; equal moments
     * give false.
     */
    public static boolean compareTwoDate(Date minDate, Date maxDate) {
        Calendar first = Calendar.getInstance();
        Calendar second = Calendar.getInstance();
        first.setTime(minDate);
        second.setTime(maxDate);
        return first.after(second);
    }

    // 比较当前时间是否已经超时
    public static boolean compareToCurrent(Date minDate) {
        // The second Calendar holds the current moment. The result is true while minDate is still
        // in the future, and false once now has reached or passed it.
        Calendar first = Calendar.getInstance();
        Calendar second = Calendar.getInstance();
        first.setTime(minDate);
        return first.after(second);
    }

    // 比较两个时间是否相等
    public static boolean equalTwoDate(Date one, Date two) {
        // Calendar.equals also compares calendar settings, but both instances come from
        // getInstance with the same defaults, so the result comes down to equal millisecond
        // values.
        Calendar first = Calendar.getInstance();
        Calendar second = Calendar.getInstance();
        first.setTime(one);
        second.setTime(two);
        return first.equals(second);
    }

    //获取一周后的日期
    public static Date getNextWeek(){
        Calendar cal=Calendar.getInstance();
        // Adding to DAY_OF_YEAR carries across month and year ends and keeps the current time of
        // day.
        cal.add(Calendar.DAY_OF_YEAR,7);
        return cal.getTime();
    }

    //获取2010年2月1日加指定天数后的日期
    public static Date getTheDay(int i){
        Calendar cal=Calendar.getInstance();
        // Calendar.set(year, month, date) changes only those three fields, so the current hour,
        // minute and second remain. Month index 1 is the second month because Calendar months
        // start at 0.
        cal.set(2010, 1, 1);
        // A negative i moves the result earlier than the base day.
        cal.add(Calendar.DAY_OF_YEAR, i);
        return cal.getTime();
    }

    //获取当前日期偏移指定月数后的日期
    public static Date getTheMonth(int month){
        Calendar cal = Calendar.getInstance();
        // Calendar.add(MONTH) clamps the day when the target month is shorter. For example, day 31
        // plus one month into a 30-day month lands on day 30.
        cal.add(Calendar.MONTH, month);
        return cal.getTime();
    }

    /**
     * Minutes elapsed from the minute-precision string to now. Null, blank or unparseable input
     * gives 0.
     */
    public static long calendarDiffMinutes(String minDate) {
        long diffMinutes = 0;
        if (minDate != null && !minDate.trim().equals("")) {
            try {
                // 将字符串格式转换为日期
                java.util.Date sourcedate = parseTime(minDate);                        // 源日期

                Calendar cll = Calendar.getInstance();
                cll.setTimeInMillis(sourcedate.getTime());

                // 获取时间，该类封装了系统当前时间
                diffMinutes = (Calendar.getInstance().getTimeInMillis() - cll
                        .getTimeInMillis()) / 60000;
            } catch (ParseException e) {
                diffMinutes = 0;
            }
        }
        return diffMinutes;
    }

    /**
     * Splits the span between two dates into whole days, leftover hours and leftover minutes, in
     * that order in the returned list. Seconds and milliseconds are dropped.
     */
    public static List<Integer> getDaysBetween(java.util.Date startTime, java.util.Date endTime) {

        Calendar d1=Calendar.getInstance();
        Calendar d2=Calendar.getInstance();
        d1.setTime(startTime);
        d2.setTime(endTime);

        List<Integer> days=new ArrayList<Integer>();
        // Swapping the two calendars makes argument order irrelevant, so none of the three values
        // is negative.
        if(d1.after(d2)){
            Calendar temp=d1;
            d1=d2;
            d2=temp;
        }
        long fromMils=d1.getTimeInMillis();
        long toMils=d2.getTimeInMillis();

        long mil=toMils-fromMils;
        // For example, a span of 1 day 2 h 30 min 59 s gives [1, 2, 30]. The constant 1000*24*3600
        // is 86,400,000, which fits in an int, while mil is long, so the division and modulo run
        // in long arithmetic.
        int day=(int)(mil/(1000*24*3600));
        int hour=(int)(mil % (1000 * 24 * 3600)/(60 * 60 * 1000));
        int minutes=(int)(mil % (1000 * 24 * 3600)% (60 * 60 * 1000)/(60 * 1000));
        days.add(day);
        days.add(hour);
        days.add(minutes);
        return days;
    }

    /**
     * The result is signed and negative for a future date, truncated toward zero. getRRJDate uses
     * it for its minutes-ago label.
     */
    public static long calendarDiffMinutes(java.util.Date sourcedate) {
        Calendar cll = Calendar.getInstance();
        cll.setTime(sourcedate);
        long sourceTimeAsMilliSeconds = cll.getTimeInMillis();
        Calendar curentTime = Calendar.getInstance();
        long now = curentTime.getTimeInMillis();
        return ((now - sourceTimeAsMilliSeconds) / 1000) / 60;
    }

    public static long calendarDiffHour(java.util.Date sourcedate) {
        Calendar cll = Calendar.getInstance();
        cll.setTime(sourcedate);
        long sourceTimeAsMilliSeconds = cll.getTimeInMillis();
        Calendar curentTime = Calendar.getInstance();
        long now = curentTime.getTimeInMillis();
        // Whole hours by truncation, so 119 minutes gives 1.
        return (((now - sourceTimeAsMilliSeconds) / 1000) / 60) / 60;
    }

    public static long calendarDiffDay(java.util.Date sourcedate) {
        Calendar cll = Calendar.getInstance();
        cll.setTime(sourcedate);
        long sourceTimeAsMilliSeconds = cll.getTimeInMillis();
        Calendar curentTime = Calendar.getInstance();
        long now = curentTime.getTimeInMillis();
        // Counts whole 24-hour periods, not calendar days, so 23 hours across midnight gives 0.
        return ((((now - sourceTimeAsMilliSeconds) / 1000) / 60) / 60) / 24;
    }

    ///得到某个时间几天前
    public static String getDateBefore(Date date,int befor){
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Setting DATE to an out-of-range value relies on the lenient Calendar to normalise it.
        // For example, day 3 minus 5 is day -2, which rolls back into the previous month. The time
        // of day is kept.
        cal.set(Calendar.DATE, cal.get(Calendar.DATE) - befor);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(cal.getTime());
    }

    ///得到某个时间几天后
    public static String getDateLater(Date date,int later){
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // In the same way, a day past the month's end rolls into the following month.
        cal.set(Calendar.DATE, cal.get(Calendar.DATE) + later);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(cal.getTime());
    }

    //得到几分钟前
    public static String getMinutesBefore(java.util.Date time,int num) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(time);
        // For example, minute 10 minus 25 is -15, which normalises to minute 45 of the previous
        // hour.
        cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE) - num);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(cal.getTime());
    }
    /**
     * 将传入的时间转换成友好型的时间
     */
    public static String friendlyTime(String dataStr,String mark) {
        // A null input gives null. Any other failure, including unparseable text, returns the
        // input unchanged through the catch at the end.
        if (dataStr==null)
            return null;
        try {
            // Only the minute-precision shape is accepted; seconds after it are ignored.
            Date date = parseTime(dataStr);
            Date now = new Date();
            // get difference of date
            int yearDiff = dataFormatIntYear(now) - dataFormatIntYear(date);
            // Any earlier calendar year shows the full date with mark between year, month and day.
            // mark goes into the pattern unquoted, so letters in it would be read as pattern
            // letters.
            if (yearDiff > 0) {
                SimpleDateFormat formater = new SimpleDateFormat("yyyy"+mark+"MM"+mark+"dd HH:mm");
                return formater.format(date);
            }
            // cl becomes today's local midnight, the boundary for the day buckets below.
            Calendar cl = Calendar.getInstance();
            cl.setTime(now);
            cl.set(Calendar.HOUR_OF_DAY, 0);
            cl.set(Calendar.MINUTE, 0);
            cl.set(Calendar.SECOND, 0);
            cl.set(Calendar.MILLISECOND, 0);
            //当天
            Date dayDate=cl.getTime();
            // Only moments strictly after midnight count as today, so a time exactly at midnight
            // falls into the yesterday bucket. Later moments in the same year also pass this test
            // and show as bare hour and minute.
            if (date.getTime()-dayDate.getTime() > 0){
                SimpleDateFormat formater = new SimpleDateFormat("HH:mm");
                return formater.format(date);
            }
            //昨天
            cl.set(Calendar.DAY_OF_YEAR, cl.get(Calendar.DAY_OF_YEAR) - 1);
            dayDate=cl.getTime();

            if (date.getTime()-dayDate.getTime() > 0){
                SimpleDateFormat formater = new SimpleDateFormat("HH:mm");
                return "昨天 "+formater.format(date);
            }
            //前天
            cl.set(Calendar.DAY_OF_YEAR, cl.get(Calendar.DAY_OF_YEAR) - 1);
            dayDate=cl.getTime();
            // cl has now stepped back a second day, so this bucket covers the day before
            // yesterday.
            if (date.getTime()-dayDate.getTime() > 0){
                SimpleDateFormat formater = new SimpleDateFormat("HH:mm");
                return "前天 "+formater.format(date);
            }
            // Older dates in the same year show month and day joined by mark.
            SimpleDateFormat formater = new SimpleDateFormat("MM"+mark+"dd HH:mm");
            return formater.format(date);
        } catch (Exception ex) {

            return dataStr;
        }
    }

    public static boolean calendarFiveMinutes(Date nowtime,Date oldtime) {
        try {
            // Takes the absolute difference in milliseconds, so argument order does not matter.
            // The result is true only when the two are strictly more than five minutes apart, so
            // exactly 300,000 ms gives false. A null argument throws inside the try, which returns
            // false.
            double diffMinutes = Math.abs(nowtime.getTime() - oldtime.getTime());
            if (diffMinutes > 1000 * 60 * 5) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean calendarOverOneHour(java.util.Date nowtime,java.util.Date oldtime) {
        try {
            double diffMinutes = Math.abs(nowtime.getTime() - oldtime.getTime());
            // The threshold is 3,600,000 ms; exactly one hour apart gives false.
            if (diffMinutes > 1000 * 60 * 60) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean calendarOverOneDay(java.util.Date nowtime,java.util.Date oldtime) {
        try {
            double diffMinutes = Math.abs(nowtime.getTime() - oldtime.getTime());
            // The threshold is 86,400,000 ms, which fits in an int product.
            if (diffMinutes > 1000 * 60 * 60 * 24) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }
    //获取两个时间的天数差
    public static int differenceDay(long nowTime,long targetTime){
        // The absolute difference is truncated to whole 24-hour periods, so 47 hours gives 1.
        long difference = nowTime-targetTime;
        if (difference<0) difference=-difference;
        return (int) (difference/(24*60*60*1000));
    }


    public static boolean calendarOverThreeDays(java.util.Date nowtime,java.util.Date oldtime) {
        try {
            double diffMinutes = Math.abs(nowtime.getTime() - oldtime.getTime());
            // The three-day threshold is 259,200,000 ms, which is still inside the int range, so
            // the int multiplication does not overflow.
            if (diffMinutes > 1000 * 60 * 60 * 24 * 3) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns true when the given year-month-day string is today or later, compared with today's
     * local midnight.
     */
    public static boolean selectDate(String date){
        if (date==null){
            return false;
        }
        // A single-digit month or day is padded, so "5" becomes "05". Fewer than three parts, or a
        // non-numeric month or day, throws here before the try block instead of returning false.
        String[] dates = date.split("-");
        String year = dates[0];
        int month = Integer.parseInt(dates[1]);
        String monthstr="";
        if (month<10){
            monthstr = "0"+month;
        }else{
            monthstr = month+"";
        }
        int day = Integer.parseInt(dates[2]);
        String daystr="";
        if (day<10){
            daystr = "0"+day;
        }else{
            daystr = day+"";
        }
        // The appended seconds are ignored by the minute pattern in parseTime.
        String newdate = year+"-"+monthstr+"-"+daystr+" 00:00:00";
        try {
            Date tDate = parseTime(newdate);
            Date now = new Date();
            Calendar cl = Calendar.getInstance();
            cl.setTime(now);
            cl.set(Calendar.HOUR_OF_DAY, 0);
            cl.set(Calendar.MINUTE, 0);
            cl.set(Calendar.SECOND, 0);
            cl.set(Calendar.MILLISECOND, 0);
            Date dayDate=cl.getTime();
            // The comparison uses >= so that today itself counts as selectable.
            if (tDate.getTime()-dayDate.getTime() >= 0){
                return true;
            }else{
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public static String getDate(){
        // Builds the current time as yyyy-MM-dd HH:mm:ss by padding each field to two digits.
        // MONTH is zero-based, so 1 is added before padding.
        Calendar c=Calendar.getInstance();
        String year=String.valueOf(c.get(Calendar.YEAR));
        String month=String.valueOf(c.get(Calendar.MONTH)+1).length()==1?"0"+String.valueOf(c.get(Calendar.MONTH)+1):String.valueOf(c.get(Calendar.MONTH)+1);
        String day=String.valueOf(c.get(Calendar.DATE)).length()==1?"0"+String.valueOf(c.get(Calendar.DATE)):String.valueOf(c.get(Calendar.DATE));
        String hour=String.valueOf(c.get(Calendar.HOUR_OF_DAY)).length()==1?"0"+String.valueOf(c.get(Calendar.HOUR_OF_DAY)):String.valueOf(c.get(Calendar.HOUR_OF_DAY));
        String mini=String.valueOf(c.get(Calendar.MINUTE)).length()==1?"0"+String.valueOf(c.get(Calendar.MINUTE)):String.valueOf(c.get(Calendar.MINUTE));
        String second = String.valueOf(c.get(Calendar.SECOND)).length()==1?"0"+String.valueOf(c.get(Calendar.SECOND)):String.valueOf(c.get(Calendar.SECOND));
        StringBuffer sbBuffer = new StringBuffer();
        sbBuffer.append(year + "-" + month + "-" + day + " " + hour + ":" + mini + ":" +second);
        return sbBuffer.toString();
    }

    public static String getDate2(){
        // Today as year, month and day separated by dots, with month and day padded to two digits.
        Calendar c=Calendar.getInstance();
        String year=String.valueOf(c.get(Calendar.YEAR));
        String month=String.valueOf(c.get(Calendar.MONTH)+1).length()==1?"0"+String.valueOf(c.get(Calendar.MONTH)+1):String.valueOf(c.get(Calendar.MONTH)+1);
        String day=String.valueOf(c.get(Calendar.DATE)).length()==1?"0"+String.valueOf(c.get(Calendar.DATE)):String.valueOf(c.get(Calendar.DATE));
        StringBuffer sbBuffer = new StringBuffer();
        sbBuffer.append(year + "." + month + "." + day );
        return sbBuffer.toString();
    }

    public static int dataFormatIntYear(Date orderDate) {
        // Year of the date in the default zone, obtained by formatting and reparsing the digits.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        return Integer.valueOf(sdf.format(orderDate));
    }

    public static int dataFormatIntYear(String timeString) {
        int year = 0;
        try {
            // The pattern has two spaces between date and time. On ParseException the stack trace
            // is printed and the method returns 0.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
            Date date = formatter.parse(timeString);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
            year = Integer.valueOf(sdf.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return year;
    }

    // 取得当前的年月
    public static String currentYearMonth() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
        return simpleDateFormat.format(new Date());
    }

    public static String timeAndDate(Long time){
        // Minutes and seconds of the Date for these milliseconds in the default zone. In zones
        // offset by whole hours this equals the minute and second part of a duration, so 125,000
        // ms gives "02:05".
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        Date fDate = new Date(time);
        return sdf.format(fDate);
    }

    /**
     * The duration is in seconds, and the hour part is omitted when it is zero: 3,725 gives
     * "01:02:05", while 125 gives "02:05". Hours of 100 or more print all their digits.
     */
    public static String timeParse(long duration) {
        long hour = duration / 3600;
        long minute = duration % 3600 / 60;
        long second = duration % 60;

        StringBuffer sb = new StringBuffer();
        if(hour>0){
            if(hour<10){
                sb.append(0);
            }
            sb.append(hour);
            sb.append(":");
        }
        if (minute < 10) {
            sb.append("0");
        }
        sb.append(minute);
        sb.append(":");
        if (second < 10) {
            sb.append("0");
        }
        sb.append(second);

        return sb.toString();
    }

    // 优惠券的时长显示
    public static String couponTimeParse(long duration) {
        // The duration is in seconds; leftover seconds are dropped and hours are not capped at 24.
        // For example, 3,725 gives "01小时02分钟".
        StringBuffer sb = new StringBuffer();
        long hour = duration / 3600;
        long minute = duration % 3600 / 60;
        long second = duration % 60;

        if (hour < 10) {
            sb.append(0);
        }
        sb.append(hour);
        sb.append("小时");
        if (minute < 10) {
            sb.append("0");
        }
        sb.append(minute);
        sb.append("分钟");
        return sb.toString();
    }

    /**
     * 将传入的时间转换成友好型的时间 "yyyy年MM月dd日"
     */
    public static String friendlyTime2(String dataStr) {
        // Uses the same buckets as friendlyTime but has no day-before-yesterday label and uses
        // fixed Chinese markers. A null input gives null.
        if (dataStr == null)
            return null;
        else {
            try {
                Date date = parseTime(dataStr);
                Date now = new Date();
                // get difference of date
                int yearDiff = dataFormatIntYear(now) - dataFormatIntYear(date);
                // Any earlier calendar year shows the full date including the year.
                if (yearDiff > 0) {
                    SimpleDateFormat formater = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
                    return formater.format(date);
                }
                Calendar cl = Calendar.getInstance();
                cl.setTime(now);
                cl.set(Calendar.HOUR_OF_DAY, 0);
                cl.set(Calendar.MINUTE, 0);
                cl.set(Calendar.SECOND, 0);
                cl.set(Calendar.MILLISECOND, 0);
                //当天
                Date dayDate = cl.getTime();
                // Only moments strictly after local midnight count as today and show bare hour and
                // minute.
                if (date.getTime() - dayDate.getTime() > 0) {
                    SimpleDateFormat formater = new SimpleDateFormat("HH:mm");
                    return formater.format(date);
                }
                //昨天
                cl.set(Calendar.DAY_OF_YEAR, cl.get(Calendar.DAY_OF_YEAR) - 1);
                dayDate = cl.getTime();

                // cl now holds yesterday's midnight, so this bucket covers yesterday.
                if (date.getTime() - dayDate.getTime() > 0) {
                    SimpleDateFormat formater = new SimpleDateFormat("HH:mm");
                    return "昨天 " + formater.format(date);
                }
                cl.set(Calendar.DAY_OF_YEAR, cl.get(Calendar.DAY_OF_YEAR) - 1);
                dayDate = cl.getTime();
                // Anything older in the same year shows month and day with Chinese markers.
                SimpleDateFormat formater = new SimpleDateFormat("MM月dd日 HH:mm");
                return formater.format(date);
            } catch (Exception ex) {
                // Unparseable text is returned as given.
                return dataStr;

            }

        }
    }
    // 传递过来的日期大于另一个日期
    public static boolean isDateOneBigger(String str1, String str2) {
        // Both strings must match "yyyy-MM-dd HH时". The result is true only when the first is
        // strictly later; equal hours and parse failures both give false.
        boolean isBigger = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH时");
        Date dt1 = null;
        Date dt2 = null;
        try {
            dt1 = sdf.parse(str1);
            dt2 = sdf.parse(str2);
        } catch (ParseException e) {
            e.printStackTrace();
            return isBigger;
        }
        if (dt1.getTime() > dt2.getTime()) {
            isBigger = true;
        } else if (dt1.getTime() < dt2.getTime()) {
            isBigger = false;
        }
        return isBigger;
    }

    public static String getToday(){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Today's date from the system clock, as year-month-day.
        return simpleDateFormat.format(new Date(System.currentTimeMillis()));
    }

    public static String getTodayTwo(){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月");
        return simpleDateFormat.format(new Date(System.currentTimeMillis()));
    }



    /**
     * Returns true when arriveTime, in yyyy-MM-dd form, is today or later. If arriveTime cannot be
     * parsed, the method prints the stack trace and returns false.
     */
    public static boolean isExceedToday(String arriveTime) {
        boolean isExceed = false;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date arriveDate = null;
        Date today = null;
        try {
            arriveDate = df.parse(arriveTime);
            // arriveTime is reused to hold today's yyyy-MM-dd string, which converToDate turns
            // into today's local midnight.
            arriveTime = getToday();
            today = converToDate(arriveTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return isExceed;
        } catch(Exception e) {
            e.printStackTrace();
        }
        // Equal MM-dd strings count as reaching today. Otherwise the result is whether the arrival
        // day's midnight is after today's.
        if (converToString(arriveDate).equals(converToString((today)))) {
            isExceed = true;
        } else {
            isExceed = arriveDate.after(today);
        }
        return isExceed;
    }



    public static String converToString(Date date) {
        // Month and day only, with no year. isExceedToday compares these strings, and getRRJDate
        // uses this as its fallback label.
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
        return formatter.format(date);
    }

    public static String conver(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm");
        return formatter.format(date);
    }

    public static String convert(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd");
        return formatter.format(date);
    }

    public static Date converToDate(String todate) throws Exception {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        // Midnight of the given yyyy-MM-dd day in the default zone.
        return sf.parse(todate);
    }

    public static String convertToMonthStrinng(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月");
        return formatter.format(date);
    }

    public static String convertToMonthStringTwo(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        return formatter.format(date);
    }

    public static Date convertToMonthDate(String monthStr) throws Exception {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月");
        // Inverse of convertToMonthStrinng. The parsed Date falls on day 1 of that month at
        // midnight.
        return sf.parse(monthStr);
    }

    public static Date convertToDate(String todate) throws Exception{
        // Inverse of convertYMDHStrinng: hour precision with the 时 marker, with minutes and
        // seconds set to zero.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH时");
        return sf.parse(todate);
    }

    public static Date convertToDateTwo(String todate) throws ParseException{
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        return sf.parse(todate);
    }

    /**
     * Date convert to string
     *
     * @param date
     *            Date
     * @return String
     */
    public static String convertYMDHStrinng(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH时");
        return formatter.format(date);
    }

    public static String convertYMDString(long millisecond){
        // Epoch milliseconds to a dashed year-month-day string in the default zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millisecond));
    }

    public static String convertYMDString2(long millisecond){
        // Epoch milliseconds to a dotted year-month-day string in the default zone.
        return new SimpleDateFormat("yyyy.MM.dd").format(new Date(millisecond));
    }

    /**
     * 获取一周7天的日期
     */

    public static List<String> getWeekDayList(String date) {
        // Returns seven yyyy-MM-dd strings, Monday through Sunday, for the week that contains
        // date. A null or empty date uses today, and unparseable text also falls back to today.
        List<String> data = new ArrayList<String>() ;

// 获取现在时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(date)) {
            Date dt;
            try {
                dt = sdf.parse(date);
            } catch (ParseException e1) {
                e1.printStackTrace();
                dt = calendar.getTime();
            }
            calendar.setTime(dt);
        }

        // Log.e writes the starting day, and later each computed day, to the error log channel.
        Log.e("要计算日期为:", "" + sdf.format(calendar.getTime())); // 输出要计算日期


// 判断是否为周日,如果是则减一天计算周一的日期
        if (1 == calendar.get(Calendar.DAY_OF_WEEK)) {

            // DAY_OF_WEEK 1 is Sunday. Stepping back one day keeps a Sunday in the week of the
            // preceding Monday instead of the following one.
            calendar.add(Calendar.DAY_OF_MONTH, -1);

        }
        calendar.setFirstDayOfWeek(Calendar.MONDAY); // 设置周一为一周第一天

        // For example, a Wednesday has DAY_OF_WEEK 4 and MONDAY is 2, so the following add moves
        // back 2 days. A Sunday, already moved to Saturday (7), moves back 5 more.
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        // 日期减 如果不是周一，日期一直减到周一为止

        calendar.add(Calendar.DATE, calendar.getFirstDayOfWeek() - day);

        String mondayDate = sdf.format(calendar.getTime());
        data.add(mondayDate);

        Log.e("所在周星期一的日期",mondayDate);
        String[] weekNames = {"二", "三", "四", "五", "六", "日"};
        // Six single-day steps from Monday produce Tuesday through Sunday; weekNames only labels
        // the log lines.
        for(int i =0;i<6;i++){
            calendar.add(Calendar.DAY_OF_MONTH, 1);

            String weekDate = sdf.format(calendar.getTime());
            data.add(weekDate);
            Log.e("所在周星期" + weekNames[i] + "的日期", weekDate);
        }


     return data;
    }


    /**
     * 获取一周的星期与日期列表
     */


    public static List<Map<String,String>> getWeekList(String date) {
        // Pairs each of the seven dates with its Chinese weekday label, under the keys that
        // WEEKSTR and DATESTR also name.
        List<Map<String,String>> list = new ArrayList<>();
        List<String> data = getWeekDayList(date);
        for (int i = 0; i < data.size(); i++) {
            Map<String, String> map = new HashMap<>();
            switch (i) {
                case 0:
                    map.put("weekStr", "周一");
                    map.put("dateStr", data.get(i));
                    break;
                case 1:
                    map.put("weekStr", "周二");
                    map.put("dateStr", data.get(i));
                    break;
                case 2:
                    map.put("weekStr", "周三");
                    map.put("dateStr", data.get(i));
                    break;
                case 3:
                    map.put("weekStr", "周四");
                    map.put("dateStr", data.get(i));
                    break;
                case 4:
                    map.put("weekStr", "周五");
                    map.put("dateStr", data.get(i));
                    break;
                case 5:
                    map.put("weekStr", "周六");
                    map.put("dateStr", data.get(i));
                    break;
                case 6:
                    map.put("weekStr", "周日");
                    map.put("dateStr", data.get(i));
                    break;
            }
            list.add(map);
        }
        return list;
    }
    /**
     * Key for the weekday label in getWeekList maps.
     */
    public final static String WEEKSTR = "weekStr";

    /**
     * Key for the yyyy-MM-dd string in getWeekList maps.
     */
    public final static String DATESTR = "dateStr";


    /**
     * Evaluated once when the class loads and never refreshed, so the value stays fixed if the
     * process runs past a year end.
     */
    public final static int NOWYEAR = Calendar.getInstance().get(
            Calendar.YEAR);

    /**
     * A zero-based month, as Calendar returns it, read once at class load.
     */
    public final static int NOWMONTH = Calendar.getInstance().get(
            Calendar.MONTH);

    public final static int NOWDATE = Calendar.getInstance().get(
            Calendar.DAY_OF_MONTH);

    /**
     * 通过年月计算这一个月有多少天
     */
    public static int getMonthOfDay(int year, int month) {
        // month is 1-based here (1 to 12), unlike Calendar.MONTH, and any other value gives 0.
        // February follows the Gregorian leap rule: a year divisible by 4 but not by 100, or
        // divisible by 400, gets 29 days.
        int days = 0;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                days = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                days = 30;
                break;
            case 2:
                days = ((year % 4 == 0) && (year % 100 != 0) || (year % 400 == 0)) ? 29
                        : 28;
                break;
            default:
                days = 0;
                break;
        }
        return days;
    }

    /**
     * milliseconds to string
     *
     * @param millis milliseconds
     * @return string
     */
    public static String millis2String(final long millis) {
        // Formats with DEFAULT_PATTERN in the default locale and zone.
        return new SimpleDateFormat(DEFAULT_PATTERN, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * milliseconds to string
     *
     * @param millis   milliseconds
     * @param pattern  The pattern of date format
     * @return string
     */
    public static String millis2String(final long millis, final String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * string to milliseconds
     *
     * @param time string
     * @return milliseconds 毫秒
     */
    public static long string2Millis(final String time) {
        // Delegates with the second-precision DEFAULT_PATTERN.
        return string2Millis(time, DEFAULT_PATTERN);
    }

    /**
     * string to milliseconds
     *
     * @param time    string
     * @param pattern The pattern of date format
     * @return milliseconds 毫秒
     */
    public static long string2Millis(final String time, final String pattern) {
        try {
            // On ParseException the stack trace is printed and -1 is returned.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * date to milliseconds
     *
     * @param date date
     * @return milliseconds
     */
    public static long date2Millis(final Date date) {
        return date.getTime();
    }

    /**
     * milliseconds to date
     *
     * @param millis milliseconds
     * @return date
     */
    public static Date millis2Date(final long millis) {
        return new Date(millis);
    }

    public static long getNowTimeMills() {
        return System.currentTimeMillis();
    }

    // 是否为date格式,格式错误或者其他原因不合法的日期（包括闰年非法日期） 则返回false
    // 日期务必为xxxx-xx-xx格式,否则非法
    // 只考虑月份和闰年，不考虑夏历大小月
    public static boolean isValidDate(String str) {
        // The result is true exactly when parsing with the non-lenient formatter throws no
        // ParseException.
        boolean convertSuccess = true;
        // 指定日期格式为四位年／两位月份／两位日期，注意yyyy-MM-dd／yyyyMMdd
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // 设置lenient为false．
            // 否则SimpleDateFormat会比较宽松地验证日期，比如2007／02/29会被接受，并自动转换为2007/03/01
            format.setLenient(false);
            format.parse(str);
        } catch (ParseException e) {
            // 抛出ParseException说明格式不对
            convertSuccess = false;
        }
        return convertSuccess;
    }

    /**
     * 判断传进来的时间是否为今天的情况
     */
    public static boolean IsToday(String date) {
        // Compares YEAR and DAY_OF_YEAR of the parsed yyyy-MM-dd date with the current moment.
        // Unparseable text returns false.
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(System.currentTimeMillis()));
        Calendar now = Calendar.getInstance();
        Date dt = null;
        try {
            dt = parseDate(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        c.setTime(dt);
        if (c.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && (c.get(Calendar.DAY_OF_YEAR) - now.get(Calendar.DAY_OF_YEAR)) == 0) {
            return true;
        }
        return false;
    }



    //在"时:分"上加上指定的分钟数
    public static String calculateTime(String time,int minu){
        // Splits on ":". The input needs at least one colon, because time_str[1] is read before
        // the try block.
        String[] time_str = time.split(":");
        if (!TextUtils.isEmpty(time_str[0]) && !TextUtils.isEmpty(time_str[1])) {
            try {
                int hh = Integer.parseInt(time_str[0]);
                int mm = Integer.parseInt(time_str[1]);
                // The minutes are added, then carried into hours and wrapped at 24. For example,
                // "23:50" plus 25 gives minute 75, which carries to hour 24 and minute 15; the
                // hour then wraps to 0, giving "00:15".
                mm+=minu;
                if (mm >= 60) {
                    hh += (mm / 60);
                    mm -= (mm / 60 * 60);
                }
                if (hh >= 24) {
                    hh -= (hh / 24 * 24);
                }
                StringBuilder sb = new StringBuilder();
                sb.append(String.format("%02d",hh))
                        .append(":")
                        .append(String.format("%02d",mm));
                return sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A non-numeric hour or minute prints the stack trace and returns an empty string.
            return "";
        }
        return "";
    }

    // 得到某年某月的第一个星期天
    public static Date getFirstSundayOfMonth(int year, int month) {
        // 取本年本月1号，得到周几
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year); // 设置年
        // month is 1-based here and converted to Calendar's zero-based index. The hour, minute and
        // second of the current moment are kept.
        c.set(Calendar.MONTH, month - 1); // 设置月
        c.set(Calendar.DATE, 1); // 设置日期
        // 2: 星期一 3:星期二 4:星期三 5:星期四 6:星期五 7:星期六 1:星期日

        while (c.get(Calendar.DAY_OF_WEEK) != 1) {
            // 不是周日则继续往后找
            c.add(Calendar.DATE, 1); // 日期加1
        }
        // The preceding loop steps forward from day 1 until DAY_OF_WEEK is 1, which is Sunday, so
        // it moves at most six days.
        return c.getTime();
    }


    /* 判断是否为某月第一天 */
    public static boolean isFirstDayOfMonth(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Prints the zero-based month to standard output on every call.
        System.out.println(cal.get(Calendar.MONTH));
        return cal.get(Calendar.DAY_OF_MONTH) == 1;
    }

    /** 判断是否为某月的最后一天 */
    public boolean isLastDayOfMonth(Date date) {
        // This is an instance method, so it needs a DateUtil object. getActualMaximum gives the
        // real length of that month in that year, so a leap February ends on 29.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.DAY_OF_MONTH) == cal
                .getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** 获取过去的某一天 */
    public static Date getPastDate(Date date, int past) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Setting DAY_OF_YEAR relies on lenient normalisation, which carries across year
        // boundaries; the time of day is kept.
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR)
                - past);
        return calendar.getTime();
    }

    /** 获取未来的某一天 */
    public static Date getFetureDate(Date date, int future) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Large values of future roll forward into later years through the same lenient
        // normalisation.
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR)
                + future);
        return calendar.getTime();
    }


    /** 获取若干月前的日期 */
    public static Date getMonthAgo(Date date, int past) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add clamps the day to the target month's length.
        calendar.add(Calendar.MONTH, -past);
        return calendar.getTime();
    }

    /** 获取若干月后的日期 */
    public static Date getMonthAfter(Date date, int past) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, past);
        return calendar.getTime();
    }


    /** 获取日期的年 */
    public static int getYearToDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }

    /** 获取日期的月 */
    public static int getMonthToDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Adding 1 turns the zero-based Calendar month into the range 1 to 12.
        return calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * Relative label for epoch milliseconds: within five minutes gives "刚刚", then minutes ago up
     * to one hour, hours ago up to one day, days ago up to three days, and MM-dd beyond that. The
     * thresholds use absolute differences, while the counts come from the signed calendarDiff
     * helpers. For example, 90 minutes ago is over one hour and under one day, so calendarDiffHour
     * gives "1小时前".
     */
    public static String getRRJDate(long msTime) {
        StringBuffer sb = new StringBuffer();
        Date orderDate = new Date(msTime);
        Date now = new Date();
        if (!calendarFiveMinutes(now, orderDate)) { // 5分钟内
            sb.append("刚刚") ;
        } else if (!calendarOverOneHour(now, orderDate)) { // 1小时内
            sb.append(calendarDiffMinutes(orderDate)).append("分钟前");
        } else if (!calendarOverOneDay(now, orderDate)) { // 1天内
            sb.append(calendarDiffHour(orderDate)).append("小时前");
        } else if (!calendarOverThreeDays(now, orderDate)) { // 3天内
            sb.append((int) calendarDiffDay(orderDate)).append("天前");
        } else {
            String time  =  converToString(orderDate) ;
            sb.append(time) ;
        }
        return sb.toString();
    }

    public static String formatDate(long time, String dateFormat) {
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        // Uses a fixed UTC+8 zone, whatever the device setting is.
        TimeZone timeZone = TimeZone.getTimeZone("GMT+08:00");
        formatter.setTimeZone(timeZone);
        Date date = new Date(time);
        return formatter.format(date);
    }

    public static String recordDate(long time, String dateFormat) {
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        // GMT applies no offset. A duration of 3,725,000 ms formatted with HH:mm:ss reads
        // "01:02:05", which holds for durations under a day.
        TimeZone timeZone = TimeZone.getTimeZone("GMT");
        formatter.setTimeZone(timeZone);
        Date date = new Date(time);
        return formatter.format(date);
    }

    public static String formatTime(long time, String dateFormat) {
        // Same zero-offset effect as recordDate, with Locale.CHINA for text fields. This overload
        // differs from formatTime(Date, String) only by its first parameter type.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.CHINA);
        TimeZone timeZone = TimeZone.getTimeZone("GMT+00:00");
        formatter.setTimeZone(timeZone);
        Date date = new Date(time);
        return formatter.format(date);
    }

    /**
     * date is in epoch milliseconds. Day difference 0 gives "今天", 1 gives "明天", and any other
     * value, including past days, gives MM-dd HH:mm.
     */
    public static String handleDate(long date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date oldDate = new Date(date);
        Date oldDateTemp = null;
        Date nowDateTemp = null;
        try {
            // The format-then-parse round trip truncates both moments to local midnight, so the
            // subtraction below counts whole days.
            oldDateTemp = format.parse(format.format(oldDate));
            nowDateTemp = format.parse(format.format(new Date()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long time = nowDateTemp.getTime();
        // For example, a target at 09:00 two days from now gives 2 and falls through to the MM-dd
        // HH:mm label.
        long days = (oldDateTemp.getTime() - time) / (1000 * 60 * 60 * 24);// 转换成天
        if (days == 0) {
            SimpleDateFormat format1 = new SimpleDateFormat("HH:mm");
            return "今天 " + format1.format(oldDate);
        } else if (days == 1) {
            SimpleDateFormat format1 = new SimpleDateFormat("HH:mm");
            return "明天 " + format1.format(oldDate);
        } else {
            SimpleDateFormat format2 = new SimpleDateFormat("MM-dd HH:mm");
            return format2.format(oldDate);
        }
    }

    /**
     * second is epoch seconds. The raw zone offset is added to shift UTC epoch time onto the local
     * wall clock, and division by 86,400,000 then numbers local days. getRawOffset leaves out
     * daylight saving.
     */
    public static String relativelyDate(long second) {
        Calendar calendar = Calendar.getInstance();//获得当前时间
        TimeZone timeZone = calendar.getTimeZone();//获取时区
        int offset = timeZone.getRawOffset();//获取时区标志位

        // For example, with a +8 h offset, 23:00 local today and 01:00 local tomorrow fall on
        // consecutive day numbers, so their difference is 1 although they are two hours apart.
        Long todayStart = (System.currentTimeMillis() + offset) / 86400000;

        Long targetDayStart = (second * 1000 + offset) / 86400000;

        Long targetDaydifference = targetDayStart - todayStart;


        Date mDate = new Date(second * 1000);
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        String hour = df.format(mDate);


        // Days 0, 1 and 2 ahead get today, tomorrow and the day after tomorrow. Past days and days
        // further ahead use the MM-dd HH:mm form.
        if (targetDaydifference == 0) {
            return "今天 " + hour;
        } else if (targetDaydifference == 1) {
            return "明天 " + hour;
        } else if (targetDaydifference == 2) {
            return "后天 " + hour;
        } else {
            SimpleDateFormat format2 = new SimpleDateFormat("MM-dd HH:mm");
            return format2.format(mDate);
        }
    }

    /**
     * Seconds become h:mm:ss when there is at least one hour and m:ss otherwise, with a leading
     * minus for negative input. For example, 3,725 gives "1:02:05" and -65 gives "-1:05".
     */
    public static String secToString(long time) {
        boolean negative = time < 0;
        time = Math.abs(time);
        int s = (int) (time % 60);
        int m = (int) ((time / 60) % 60);
        long h = time / 60 / 60;
        // Locale.US keeps ASCII digits, and pattern "00" pads minutes and seconds to two places.
        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        df.applyPattern("00");
        String sign = negative ? "-" : "";
        return h > 0 ? sign + (int) h + ":" + df.format(m) + ":" + df.format(s) : sign + m + ":" + df.format(s);
    }

    /**
     * Milliseconds become Chinese units, leaving out zero leading units and truncating fractions
     * of a second: 5,000 gives "5秒", 65,000 gives "1分5秒", and 3,725,000 gives "1小时2分5秒".
     */
    public static String differenceToString(long difference){
        long difference1 = difference/1000 ;
        long i = difference1/60 ;
        long k = i/60 ;
        if (i == 0){
            return difference1+"秒" ;
        }else if (k == 0){
            return i+"分"+(difference1-(60 * i))+"秒";
        }else {
            return k+"小时"+(i-(60*k))+"分"+(difference1-(60 * i))+"秒";
        }
    }

    /**
     * Like secToString but never shows hours; m is the minute within the hour, so 3,725 gives
     * "2:05".
     */
    public static String TimeToString(long time) {
        boolean negative = time < 0;
        time = Math.abs(time);
        int s = (int) (time % 60);
        int m = (int) ((time / 60) % 60);
        long h = time / 60 / 60;
        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        df.applyPattern("00");
        return (negative ? "-" : "") + m + ":" + df.format(s);
    }

    /**
     * 获取两个时间差
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @return "时:分:秒"，解析失败返回空串
     */
    public static String dateDiff(Date startTime, String endTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Formatting the start to second precision and parsing it back drops its milliseconds, so
        // both sides compare at the same precision. endTime must match yyyy-MM-dd HH:mm:ss.
        String startTimeTime = sdf.format(startTime);
        long nd = 1000 * 24 * 60 * 60;
        long nh = 1000 * 60 * 60;
        long nm = 1000 * 60;
        long ns = 1000;
        try {
            long diff = sdf.parse(endTime).getTime() - sdf.parse(startTimeTime).getTime();
            // Only the hour, minute and second within the last day appear, unpadded. For example,
            // 1 day 2 h 3 min 4 s gives "2:3:4".
            long day = diff / nd;
            long hour = diff % nd / nh;
            long min = diff % nd % nh / nm;
            long sec = diff % nd % nh % nm / ns;
            return hour + ":" + min + ":" + sec;
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * time is epoch milliseconds. Elapsed time is labelled in seconds, minutes, hours or days,
     * depending on the first threshold it falls under.
     */
    public static String lastTime (long time) {
        long nowTime = System.currentTimeMillis();
        long last = nowTime - time ;
        if (last < 1000 * 60) {
            int i = (int) (last/1000);
            return i + "秒前" ;
        }else if (last < 1000*60*60){
            int i = (int) (last/(1000*60));
            return i + "分钟前" ;
        }else if (last < 1000 *60*60*24){
            int i = (int) (last/(1000*60*60));
            return i + "小时前" ;
        }else if (last < 1000L *60*60*24*30){
            // The int product here is 86,400,000, which fits; a span of 29 days and 23 hours gives
            // "29天前".
            int i = (int) (last/(1000*60*60*24));
            return i + "天前" ;
        }else {
            // Thirty days or more falls back to the yyyy-MM-dd date.
            Date date = new Date(time);
            return convert(date) ;
        }
    }

    /**
     * Returns the age in whole 365-day years. A null input gives null, a birth time in the future
     * gives 0, and a zero or negative epoch value gives null.
     */
    public static Integer getAge (Long birthMillis) {
        if (birthMillis == null)
            return null;
        Long currentTime = System.currentTimeMillis();
        if (birthMillis > currentTime)
            return 0 ;
        if (birthMillis > 0) {
            // The Long values unbox, so the quotient is computed in long arithmetic. For example,
            // 20 years and 100 days of milliseconds gives 20.
            Double dCurrentAge = Math.ceil((currentTime - birthMillis) / (MILLIS_PER_YEAR));
            return  dCurrentAge.intValue();
        }
        return null;
    }

    /**
     * Uses 365 days and ignores leap days. 1000L keeps the product in long, because 31,536,000,000
     * exceeds the int range.
     */
    private static final long MILLIS_PER_YEAR = 365*24*60*60*1000L ;

}
