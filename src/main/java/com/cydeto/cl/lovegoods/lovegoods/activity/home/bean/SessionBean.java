/*
 * Read-only product record with private fields and getters only, so reflection fills it; every
 * field, the id included, is a String.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.home.bean;

/**
 * One product of a shop category list (IponeList, IpadList, NoteBookList, PartsList,
 * DigitalList). Prices are text with two decimals, e.g. "3999.00"; imgsrc is a full url.
 */
public class SessionBean {

    private String id;
    private String name;
    private String imgsrc;
    /**
     * Prices stay text, so any arithmetic or ordering needs parsing first; as strings, "999.00"
     * sorts after "3999.00".
     */
    private String nowprice;
    private String oldprice;
    private String format;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImgsrc() {
        return imgsrc;
    }

    public String getNowprice() {
        return nowprice;
    }

    public String getOldprice() {
        return oldprice;
    }

    public String getFormat() {
        return format;
    }
}
