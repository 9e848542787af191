/*
 * Generic callback that receives a value of type T and returns nothing.
 */
package com.quasarex.photograph.interfa;

public interface OnPhotographGetData<T> {
    void getPhotographData(T t);
}
