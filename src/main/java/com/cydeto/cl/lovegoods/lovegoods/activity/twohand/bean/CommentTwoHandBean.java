/*
 * Mutable comment record: every field has a setter so parsing code can copy values over one at a
 * time, and the answer, if any, is a nested Reply object with its own setters.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.twohand.bean;

/**
 * A comment on a second-hand item, filled field by field from the FindConcreteComment reply. The
 * reply stays null when nobody answered, and the adapters pick the row type from that.
 */
public class CommentTwoHandBean {

    private String id;
    private String uid;
    private String content;
    private String time;
    private String pid;
    private String userimg;
    private String username;
    /**
     * Code that reads getReply().getName() must check reply for null first, or an unanswered
     * comment throws a NullPointerException.
     */
    private Reply reply;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getUserimg() {
        return userimg;
    }

    public void setUserimg(String userimg) {
        this.userimg = userimg;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Reply getReply() {
        return reply;
    }

    /**
     * Passing null marks the comment as unanswered again.
     */
    public void setReply(Reply reply) {
        this.reply = reply;
    }

    /**
     * The answer to a comment: the name of who answered and the text.
     */
    public static class Reply {
        /**
         * Reply is static, so parsing code can create it with new CommentTwoHandBean.Reply()
         * before attaching it through setReply.
         */
        private String name;
        private String content;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
