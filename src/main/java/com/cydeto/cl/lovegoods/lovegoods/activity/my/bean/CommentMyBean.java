/*
 * Read-only record of one comment row: every field is a private String with only a getter, so
 * values arrive only by reflection when the JSON is parsed.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.my.bean;

/**
 * One comment on the user's second-hand goods, from MyComment: who wrote it (uid, username, imgsrc
 * relative to StringBase.Url), isread "0" unread; hasreplied "1" with the reply and sid, who
 * replied; id is the comment ReplyComment answers.
 */
public class CommentMyBean {

    private String id;
    private String uid;
    private String username;
    private String imgsrc;
    private String time;
    private String content;
    /**
     * isread and hasreplied are text flags, so checks compare strings such as "0".equals(isread),
     * not numbers.
     */
    private String isread;
    private String hasreplied;
    private String reply;
    private String sid;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getImgsrc() {
        return imgsrc;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public String getIsread() {
        return isread;
    }

    public String getHasreplied() {
        return hasreplied;
    }

    public String getReply() {
        return reply;
    }

    public String getSid() {
        return sid;
    }
}
