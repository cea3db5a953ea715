/*
 * Single-method listener that receives one result of type T.
 */
package com.belrinex.cleanmaster.utils.remote;

public interface Callback<T> {
    void onResult(T result);
}
