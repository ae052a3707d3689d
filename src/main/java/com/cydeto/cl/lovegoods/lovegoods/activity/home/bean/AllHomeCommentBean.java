/*
 * Read-only comment record: its fields are private and have getters only, so only reflection, such
 * as a JSON library, can fill them.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.home.bean;

import java.util.List;

/**
 * A comment on a shop product (FindComment, FindAllComment): the writer's name, the time, the
 * text, the writer's avatar (a path under StringBase.Url) and the full urls of its pictures,
 * which may be null.
 */
public class AllHomeCommentBean {

    private String name;
    private String time;
    private String content;
    private String imgsrc;
    /**
     * Check for null before looping over this list.
     */
    private List<String> commentImgsrc;

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public String getImgsrc() {
        return imgsrc;
    }

    public List<String> getCommentImgsrc() {
        return commentImgsrc;
    }
}
