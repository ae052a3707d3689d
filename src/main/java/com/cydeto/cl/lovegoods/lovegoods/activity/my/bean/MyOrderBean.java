/*
 * Holds one order's data as thirteen text properties, each with a plain getter and setter. Values
 * are stored and returned unchanged, with no validation or conversion, so every property stays
 * null until it is set.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.my.bean;

/**
 * Fields that look like flags or numbers, such as iscomment, issure and price, are still Strings.
 * Whoever reads them compares or parses the text themselves.
 */
public class MyOrderBean {

    /**
     * No field has a default value. A bean built without setters or missing keys keeps null, and
     * callers must allow for that.
     */
    private String imgsrc;
    private String remind;
    private String iscomment;
    private String issure;
    private String goodsname;
    private String byid;
    private String by;
    private String time;
    private String awbby;
    private String awb;
    private String price;
    private String id;
    private String order;

    public String getImgsrc() {
        return imgsrc;
    }

    public void setImgsrc(String imgsrc) {
        this.imgsrc = imgsrc;
    }

    public String getRemind() {
        return remind;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }

    public String getIscomment() {
        return iscomment;
    }

    public void setIscomment(String iscomment) {
        this.iscomment = iscomment;
    }

    public String getIssure() {
        return issure;
    }

    public void setIssure(String issure) {
        this.issure = issure;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public String getByid() {
        return byid;
    }

    public void setByid(String byid) {
        this.byid = byid;
    }

    public String getBy() {
        return by;
    }

    public void setBy(String by) {
        this.by = by;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAwbby() {
        return awbby;
    }

    public void setAwbby(String awbby) {
        this.awbby = awbby;
    }

    public String getAwb() {
        return awb;
    }

    public void setAwb(String awb) {
        this.awb = awb;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }
}
