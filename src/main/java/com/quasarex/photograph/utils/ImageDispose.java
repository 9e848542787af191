/*
 * Decodes an image file at a given sample size, where each step of two halves both sides, and
 * returns null when the file cannot be decoded.
 */
package com.quasarex.photograph.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 读图片文件
 */
public class ImageDispose {

    /**
     * 按采样率读出图片, sampleSize为2时宽高各取一半
     */
    public static Bitmap acquireBitmap(String path, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
