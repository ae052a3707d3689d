/*
 * Time helpers for the verification-code countdown: the current time in milliseconds and the whole
 * minutes elapsed.
 */
package com.cydeto.cl.lovegoods.lovegoods.utils.method;

/**
 * 验证码计时
 */
public class DateUtils {

    private static final long MINUTE = 60 * 1000L;

    /** 当前时间（毫秒） */
    public static long getTime() {
        return System.currentTimeMillis();
    }

    /**
     * 从发送验证码到现在经过的整分钟数；调用处与 StringBase.CS_TIME（2 分钟）比较，达到即为超时。
     *
     * @param elapsed 经过的毫秒数
     */
    public static long getCodeIsTimeout(long elapsed) {
        // Integer division truncates, so 119999 ms gives 1.
        return elapsed / MINUTE;
    }
}
