/*
 * Maps one row of the xUtils table db_message. The database assigns id on insert, and callers set
 * only type.
 */
package com.cydeto.cl.lovegoods.lovegoods.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 本地保存的推送消息（我的页消息角标按条数计）；type 为 "2" 的是系统消息
 */
@Table(name = "db_message")
public class DBMessage {

    /**
     * Read-only from code: there is no setter, so the database fills it.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;

    @Column(name = "type")
    private String type;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
