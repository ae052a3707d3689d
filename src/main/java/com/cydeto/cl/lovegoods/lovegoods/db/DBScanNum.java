/*
 * An xUtils table entity; callers fill only scanid, because the database generates the id column
 * when a row is saved.
 */
package com.cydeto.cl.lovegoods.lovegoods.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 本地浏览记录：每浏览一次二手宝贝存一行其 id
 */
@Table(name = "db_scan_num")
public class DBScanNum {

    @Column(name = "id", isId = true, autoGen = true)
    private int id;

    @Column(name = "scanid")
    private String scanid;

    public void setScanid(String scanid) {
        this.scanid = scanid;
    }
}
