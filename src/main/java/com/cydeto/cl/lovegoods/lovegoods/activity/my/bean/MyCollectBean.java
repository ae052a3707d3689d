/*
 * Read-only collection record whose String fields are filled by reflection; it has getters only.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.my.bean;

/**
 * One collection of the user, from CollectionList: id is the collection record, cid the goods id,
 * belong "1".."5" shop goods or "6" second-hand, issale "1" on sale; nowprice "128.00", imgsrc a
 * full URL.
 */
public class MyCollectBean {

    private String id;
    private String cid;
    /**
     * belong and issale are text codes, so tests use string equality, e.g. "6".equals(belong) for
     * second-hand goods.
     */
    private String belong;
    private String issale;
    private String name;
    private String nowprice;
    private String time;
    private String imgsrc;

    public String getId() {
        return id;
    }

    public String getCid() {
        return cid;
    }

    public String getBelong() {
        return belong;
    }

    public String getIssale() {
        return issale;
    }

    public String getName() {
        return name;
    }

    public String getNowprice() {
        return nowprice;
    }

    public String getTime() {
        return time;
    }

    public String getImgsrc() {
        return imgsrc;
    }
}
