/*
 * Mutable row record that calling code builds with setters; no value is checked here.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.home.bean;

/**
 * One row of the home tab: a shop category with its title, a line of text and a picture
 * (a resource id).
 */
public class HomeListBean {

    private String title;
    private String explain;
    /**
     * A field that was never set stays 0, which is not a valid Android resource id.
     */
    private int imgPath;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public int getImgPath() {
        return imgPath;
    }

    public void setImgPath(int imgPath) {
        this.imgPath = imgPath;
    }
}
