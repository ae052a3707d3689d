/*
 * Holds one shared static int, type, which starts at -1 until some caller assigns it.
 */
package com.cydeto.cl.lovegoods.lovegoods.utils;

public class Cache {
    public static int type = -1;

}
