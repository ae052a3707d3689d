/*
 * Read-only post record with a nested CommentBean list; its fields are private with getters only,
 * so only reflection sets them. Neither imgsrc nor comment has a default list, so either one is
 * null when its key is missing.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.twohand.bean;

import java.util.List;

/**
 * One second-hand post of the Usedlist reply, filled by Gson from the JSON keys of the same names.
 * commentCount is text, because the list passes it on as an extra and parses it itself.
 */
public class TwoHandBean {

    private String id;
    private String name;
    private String userimg;
    private String time;
    private String price;
    private String goodsname;
    private String city;
    /**
     * Integer.parseInt on a null or non-numeric count throws NumberFormatException.
     */
    private String commentCount;
    private List<String> imgsrc;
    private List<CommentBean> comment;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUserimg() {
        return userimg;
    }

    public String getTime() {
        return time;
    }

    public String getPrice() {
        return price;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public String getCity() {
        return city;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public List<String> getImgsrc() {
        return imgsrc;
    }

    public List<CommentBean> getComment() {
        return comment;
    }

    /**
     * One of the latest comments shown under a post: who wrote it and what.
     */
    public static class CommentBean {
        /**
         * CommentBean is static, so Gson can create it without an outer TwoHandBean.
         */
        private String name;
        private String content;

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }
    }
}
