package com.belrinex.cleanmaster.model;

/** The lock-screen switch: its window, how often it may show, and whether it is off. */
public class LifeNewsBean {
    private String start;
    private String end;
    private int show_max;
    private int is_off;

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public int getShow_max() {
        return show_max;
    }

    public int getIs_off() {
        return is_off;
    }
}
