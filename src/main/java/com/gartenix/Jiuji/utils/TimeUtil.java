package com.gartenix.Jiuji.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class TimeUtil {

    public enum TimeType {
        /** 年-月-日 */
        TIME_YMD_COMMENT("yyyy-MM-dd");

        final String pattern;

        TimeType(String pattern) {
            this.pattern = pattern;
        }
    }

    /**
     * @param time    时间：毫秒/秒时间戳，或按 pattern 书写的日期（pattern 为空时按 yyyy-MM-dd HH:mm:ss 或 yyyy-MM-dd）
     * @param pattern time 的格式，可为空
     * @param type    输出格式
     * @return 格式化后的时间；无法解析时原样返回
     */
    public static String getFormatTime(String time, String pattern, TimeType type) {
        if (TextUtils.isEmpty(time)) return "";
        Date date = parse(time.trim(), pattern);
        return date == null ? time : new SimpleDateFormat(type.pattern, Locale.CHINA).format(date);
    }

    private static Date parse(String time, String pattern) {
        if (time.matches("\\d{9,13}")) {
            long value = Long.parseLong(time);
            return new Date(time.length() <= 10 ? value * 1000 : value);
        }
        String[] patterns = TextUtils.isEmpty(pattern)
                ? new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"} : new String[]{pattern};
        for (String p : patterns) {
            try {
                return new SimpleDateFormat(p, Locale.CHINA).parse(time);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }
}
