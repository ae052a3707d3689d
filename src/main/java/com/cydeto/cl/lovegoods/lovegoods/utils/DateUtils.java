/*
 * Reads calendar fields from a Calendar snapshot kept in a static field and formats them as text.
 * It also works out the whole-hour difference and the leftover minutes between two "yyyy-MM-dd
 * HH:mm:ss" strings. The snapshot is taken only when an instance is constructed, so the field
 * getters need a constructor call first and always report that moment, not the time of each call.
 */
package com.cydeto.cl.lovegoods.lovegoods.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    /**
     * Each construction replaces this snapshot, and every static getter reads whichever one was
     * built last.
     */
    public static Calendar c;

    public DateUtils() {
        c = Calendar.getInstance();
    }

    public static String getYear() {
        return c.get(Calendar.YEAR) + ""; // 获得年份
    }

    public static String getMonth() {
        // Calendar.MONTH counts from 0, so the +1 turns index 0 into "1".
        return (c.get(Calendar.MONTH) + 1) + "";
    }

    public static String getDay() {
        return c.get(Calendar.DATE) + "";
    }

    public static String getHour() {
        return c.get(Calendar.HOUR_OF_DAY) + "";
    }

    public static String getMinute() {
        return c.get(Calendar.MINUTE) + "";
    }

    public static String getMiao() {
        return c.get(Calendar.SECOND) + "";
    }

    //获取当前时间
    public static String GetCurrentTime() {
        // Fields are not zero-padded, so minute 5 appears as "5", not "05".
        return getYear() + "-" + getMonth() + "-" + getDay() + " " + getHour()
                + ":" + getMinute() + ":" + getMiao();
    }

    /**
     * @param begin     开始时间
     * @param end       结束时间
     * @return  返回小时数
     *          "yyyy-MM-dd HH:mm:ss"
     * */
    public static int countTimeHour(String begin, String end) {//比较两个时间的差值
        int hour = 0;//小时
        StringBuffer bf = new StringBuffer();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date begin_date;
        Date end_date;
        try {
            begin_date = df.parse(begin);
            end_date = df.parse(end);
            // The millisecond gap is cut down to whole minutes, truncating toward zero, so 150
            // minutes 59 seconds becomes 150.
            long total_minute = (end_date.getTime() - begin_date.getTime()) / (60 * 1000);
            // The cast applies before the division. 150 minutes give 2 hours, and an end earlier
            // than begin gives a negative count, so -90 minutes give -1.
            hour = (int) total_minute / 60;//小时数
            int minute = (int) total_minute % 60;//分钟数
        } catch (ParseException e) {
            // If either string doesn't match the pattern, the method lands here and returns 0, so
            // a result of 0 can mean no difference or a parse failure.
            System.out.println("传入的时间格式不符合规定");
        }
        return hour;
    }

    /**
     * @param begin     开始时间
     * @param end       结束时间
     * @return  返回分钟数
     *          "yyyy-MM-dd HH:mm:ss"
     * */
    public static int countTimeMinute(String begin, String end) {//比较两个时间的差值
        int minute  = 0;//分钟
        StringBuffer bf = new StringBuffer();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date begin_date;
        Date end_date;
        try {
            begin_date = df.parse(begin);
            end_date = df.parse(end);
            long total_minute = (end_date.getTime() - begin_date.getTime()) / (60 * 1000);
            int hour = (int) total_minute / 60;//小时数
            // Only the minutes left over after whole hours are returned, not the total. 150
            // minutes give 30, and -90 minutes give -30 because Java's % keeps the sign of the
            // dividend.
            minute = (int) total_minute % 60;//分钟数
        } catch (ParseException e) {
            System.out.println("传入的时间格式不符合规定");
        }
        return minute;
    }
}
