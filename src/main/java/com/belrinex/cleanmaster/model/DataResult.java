package com.belrinex.cleanmaster.model;

/** A server answer whose "data" is one object. */
public class DataResult<T> {
    private T data;

    public T getData() {
        return data;
    }
}
