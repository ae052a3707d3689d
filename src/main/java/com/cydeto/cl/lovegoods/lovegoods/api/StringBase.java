/*
 * Holds app-wide static constants: the server base address, page paths for three product kinds,
 * numeric limits, and the text and links for sharing.
 */
package com.cydeto.cl.lovegoods.lovegoods.api;

public class StringBase {
    public static String Url = "http://shop.example/";

    public static String IphoneUrl = "index.php/home/quality/qualityIpone/id/";
    public static String PadUrl = "index.php/home/quality/qualityIpad/id/";
    public static String BookUrl = "index.php/home/quality/qualitynotebook/id/";

    public static final int COMMENT_LEAND = 2;

    public static final int DESCRIBE_LEAND = 5;
    public static final int IMG_COMMENT_NUM = 6;
    public static final int IMG_SELECT_NUM = 8;


    public static final long CS_TIME = 2;

    public static final String ShareTitle = "爱优品";
    public static final String ShateContext = "我们精挑细选只为给你最优质的二手数码";
    /**
     * ShareUrl and ShareImgUrl are built from Url once, when the class initializes. Url is a
     * mutable static, so reassigning it later does not change these two.
     */
    public static final String ShareUrl = Url + "index.php/home/wx/ayp";
    public static final String ShareImgUrl = Url + "/Public/share/share.png";

    public static final Double coupon_more = 1000.00;

}
