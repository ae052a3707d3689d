/*
 * Read-only buy-back record; all four fields are Strings set by reflection.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.my.bean;

/**
 * One buy-back order of the user, from RecycleList: type "1" phone, "2" pad, "3" notebook, "4"
 * parts, "5" digital; price "2999.00".
 */
public class ReleaseOfficialBean {

    private String model;
    private String price;
    /**
     * addtime is kept exactly as received; nothing here parses it.
     */
    private String addtime;
    private String type;

    public String getModel() {
        return model;
    }

    public String getPrice() {
        return price;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getType() {
        return type;
    }
}
