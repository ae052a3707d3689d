/*
 * Immutable pair of a shown label and its posted code, both set once in the constructor.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.sell.bean;

/**
 * One option of a condition grid: the label shown to the user and the code that is posted.
 */
public class Parbean {
    private String name;
    private String par;

    public Parbean(String name, String par) {
        this.name = name;
        this.par = par;
    }

    public String getName() {
        return name;
    }

    public String getPar() {
        return par;
    }
}
