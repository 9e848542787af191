/*
 * Generic callback that maps a path string to a value of type T.
 */
package com.quasarex.photograph.interfa;

public interface OnPhotographDispose<T> {
    T getPhotographDisposeData(String imgPath);
}
