/*
 * One filter choice kept as two strings, settable both by parsing and by code.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.home.bean;

/**
 * One choice of a category list filter (type or condition), from Selection: its id, sent back as
 * the filter, and the text shown.
 */
public class SessionSelectBean {

    /**
     * The id is kept as text and sent back unchanged, so no numeric form is assumed.
     */
    private String id;
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
