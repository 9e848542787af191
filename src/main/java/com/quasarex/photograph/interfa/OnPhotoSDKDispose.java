/*
 * Generic callback that turns an Android Uri into a value of type T.
 */
package com.quasarex.photograph.interfa;

import android.net.Uri;

public interface OnPhotoSDKDispose<T> {
    T getPhotoData(Uri uri);
}
