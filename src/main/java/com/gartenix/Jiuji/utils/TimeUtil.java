/*
 * Reformats time strings: getFormatTime parses with an input pattern and writes the result with
 * the pattern a TimeType carries.
 */
package com.gartenix.Jiuji.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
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
     * @param time 时间
     * @param pattern time 的格式；为空时与 type 相同
     * @param type 输出的格式
     * @return 格式化后的时间；无法解析时原样返回
     */
    public static String getFormatTime(String time, String pattern, TimeType type) {
        if (TextUtils.isEmpty(time)) return "";
        try {
            SimpleDateFormat format = new SimpleDateFormat(type.pattern, Locale.CHINA);
            // With an empty pattern both sides use type.pattern, and since parse reads only the
            // leading text, an input with a trailing time part comes back as date alone.
            return format.format(new SimpleDateFormat(TextUtils.isEmpty(pattern) ? type.pattern : pattern, Locale.CHINA).parse(time));
        } catch (ParseException e) {
            // Text that cannot be parsed is handed back unchanged.
            return time;
        }
    }
}
