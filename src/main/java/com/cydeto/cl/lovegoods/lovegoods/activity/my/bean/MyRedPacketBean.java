/*
 * Read-only coupon record with getters only; money is text with two decimals and needs parsing
 * before any arithmetic.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.my.bean;

/**
 * One red packet (coupon) of the user, from Coupon: title, description and amount ("50.00").
 */
public class MyRedPacketBean {

    private String title;
    private String content;
    private String money;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getMoney() {
        return money;
    }
}
