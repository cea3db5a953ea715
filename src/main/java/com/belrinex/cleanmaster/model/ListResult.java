package com.belrinex.cleanmaster.model;

import java.util.List;

/** A server answer whose "data" is a list. */
public class ListResult<T> {
    private List<T> data;

    public List<T> getData() {
        return data;
    }
}
