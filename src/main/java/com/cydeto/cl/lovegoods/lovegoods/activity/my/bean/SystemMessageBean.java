/*
 * Read-only message record with four String fields and getters only.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.my.bean;

/**
 * One system message of the user, from Message; id is what PorcessMsg deletes.
 */
public class SystemMessageBean {

    private String id;
    private String title;
    private String time;
    private String content;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }
}
