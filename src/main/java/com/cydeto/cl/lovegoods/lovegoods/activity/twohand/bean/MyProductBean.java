/*
 * Read-only record of one seller's item, with private fields and getters only.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.twohand.bean;

import java.util.List;

/**
 * One of a seller's goods in the FindAllGoods reply, filled by Gson by field name. The price is
 * text ("120.00"), and imgs holds full image URLs.
 */
public class MyProductBean {

    private String id;
    private String name;
    private String price;
    private String time;
    /**
     * Nothing gives imgs a default, so it is null when the reply has no imgs key.
     */
    private List<String> imgs;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getTime() {
        return time;
    }

    public List<String> getImgs() {
        return imgs;
    }
}
