/*
 * Holds eight string attributes of a phone listing as a plain mutable bean. It matches the tablet
 * bean field for field, plus color. Every getter returns exactly what its setter last stored, or
 * null if it was never set, and nothing is checked or converted.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.sell.bean;

public class RecylerParPhoneBean {
    private String model;
    private String repair;
    private String screen;
    private String edition;
    private String guar;
    /**
     * This is the one field the tablet bean lacks, so code shared between the two beans has to
     * handle it separately.
     */
    private String color;
    private String memory;
    private String body;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getRepair() {
        return repair;
    }

    public void setRepair(String repair) {
        this.repair = repair;
    }

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public String getEdition() {
        return edition;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    public String getGuar() {
        return guar;
    }

    public void setGuar(String guar) {
        this.guar = guar;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getMemory() {
        return memory;
    }

    public void setMemory(String memory) {
        this.memory = memory;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
