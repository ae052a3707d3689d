/*
 * Read-only model row whose four fields, price included, are Strings set by reflection and kept as
 * sent.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.sell.bean;

/**
 * One row of the model list, filled by Gson from ReturnModel: type ("1".."5") picks the next
 * screen, price is the payout used directly for parts and digital goods.
 */
public class Modelbean {
    private String id;
    private String model;
    private String type;
    private String price;

    public String getId() {
        return id;
    }

    public String getModel() {
        return model;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }
}
