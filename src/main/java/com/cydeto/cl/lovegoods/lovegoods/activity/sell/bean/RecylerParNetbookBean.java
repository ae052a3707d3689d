/*
 * Collects the seven notebook condition codes one setter at a time as they are chosen, then is
 * read back field by field. Nothing here checks that every field was set before it is read.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.sell.bean;

/**
 * Plain string holder of the notebook condition codes, handed from NetBookConditionActivity to
 * CollectionActivity like RecylerParPadBean. Every field starts null.
 */
public class RecylerParNetbookBean {
    /**
     * A reader should treat null in any field as a choice not made yet.
     */
    private String model;
    private String body;
    private String cpu;
    private String memory;
    private String hard;
    private String video;
    private String other;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getCpu() {
        return cpu;
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    public String getMemory() {
        return memory;
    }

    public void setMemory(String memory) {
        this.memory = memory;
    }

    public String getHard() {
        return hard;
    }

    public void setHard(String hard) {
        this.hard = hard;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }
}
