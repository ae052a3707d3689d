/*
 * Plain holder for one tag: an int id, a title shown as text, a checked flag and an arbitrary data
 * object. TagListView reads the title and checked state and stores the Tag on each view.
 */
package com.cydeto.cl.lovegoods.lovegoods.utils.custom.TagView;

/**
 * 一个标签：id、标题、是否选中和附带的数据
 */
public class Tag {

    private int id;
    private String title;
    private boolean isChecked;
    private Object data;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
