/*
 * Read-only brand cell with three String fields set by reflection; type stays text, so icon choice
 * compares strings such as "1".
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.sell.bean;

/**
 * One brand cell of the hot list and of the brand grid, filled by Gson from ReturnHot / ReturnBy:
 * id is the brand id, type the device kind ("1" phone ... "5" digital) that picks the icon.
 */
public class HotBean {
    private String id;
    private String brand;
    private String type;

    public String getId() {
        return id;
    }

    public String getBrand() {
        return brand;
    }

    public String getType() {
        return type;
    }
}
