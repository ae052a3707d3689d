/*
 * Read-only record of one published item, filled by reflection through its private fields.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.my.bean;

import java.util.List;

/**
 * One second-hand item the user published, from UsedListByUid: issale "1" on sale / "2" closed,
 * checked "1" forbidden; price "88.00"; imgs full URLs.
 */
public class MyReleaseTwoBean {

    private String id;
    private String issale;
    /**
     * checked is a flag separate from issale; both are compared as text.
     */
    private String checked;
    private String name;
    private String price;
    private String time;
    /**
     * Nothing gives imgs a default, so it is null when the source has no list.
     */
    private List<String> imgs;

    public String getId() {
        return id;
    }

    public String getIssale() {
        return issale;
    }

    public String getChecked() {
        return checked;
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
