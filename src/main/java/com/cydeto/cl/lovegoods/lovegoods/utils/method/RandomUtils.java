/*
 * Builds a decimal digit string of the given length from one shared Random. The first digit is
 * drawn from 1-9 so it is never 0. A length of 0 gives "", and a negative length makes the
 * StringBuilder constructor throw.
 */
package com.cydeto.cl.lovegoods.lovegoods.utils.method;

import java.util.Random;

/**
 * 随机数
 */
public class RandomUtils {

    private static final Random RANDOM = new Random();

    /** length 位的随机数字串（首位不为 0），用作文件名 */
    public static String getRandomInt(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(i == 0 ? 1 + RANDOM.nextInt(9) : RANDOM.nextInt(10));
        }
        return sb.toString();
    }
}
