/*
 * Lets a host Activity get one photo as a file, either picked from the gallery (request 1) or
 * taken with the camera (request 2). The file is re-encoded as JPEG and shrunk by powers of two
 * until width times height is within a set limit, then posted to the OnPhotographGetData callback.
 * setPath and setImageSize must be called before a photo arrives, and the host must forward its
 * onActivityResult here. The camera route remembers its target file in mCameraFile between
 * startCamera and onActivityResult. The gallery route copies the picked image into a new file and
 * then uses the same shrink step.
 */
package com.quasarex.photograph;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.quasarex.photograph.interfa.OnPhotoSDKDispose;
import com.quasarex.photograph.interfa.OnPhotographDispose;
import com.quasarex.photograph.interfa.OnPhotographGetData;
import com.quasarex.photograph.utils.ImageDispose;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 相册选图(请求码1)和拍照(请求码2), 图片缩到设定的像素数以内存成文件, 交给OnPhotographGetData
 */
public class PhotographDispose {

    private Activity mActivity;
    private OnPhotographGetData<File> mGetData;
    /**
     * Left empty, new files go straight into the external storage root.
     */
    private String mPath = "";
    /**
     * The pixel limit used by the shrink loop below.
     */
    private long mImageSize;
    /**
     * Set by startCamera and read again in onActivityResult for request 2.
     */
    private File mCameraFile;

    public PhotographDispose(Activity activity, OnPhotographGetData<File> getData) {
        mActivity = activity;
        mGetData = getData;
    }

    /**
     * 图片存放目录, 相对于外部存储
     */
    public void setPath(String path) {
        mPath = path;
    }

    /**
     * 图片最多的像素数(宽x高)
     */
    public void setImageSize(long imageSize) {
        mImageSize = imageSize;
    }

    public void startPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Request code 1 is the one matched by case 1 in onActivityResult.
        mActivity.startActivityForResult(intent, 1);
    }

    public void startCamera() {
        // The file name is fixed before launch, so the camera app writes its full-size image to
        // this file through EXTRA_OUTPUT.
        mCameraFile = newFile();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile));
        mActivity.startActivityForResult(intent, 2);
    }

    /**
     * 处理好的文件在主线程稍后交出, 页面先做完自己在onActivityResult里的事
     */
    public void onActivityResult(int requestCode, Intent data) {
        // No result code is passed in, so anything the host forwards is processed. For request 1,
        // data must carry a Uri. Any other request code returns without calling the callback.
        final File file;
        switch (requestCode) {
            case 1:
                file = mPhotoSDKDispose.getPhotoData(data.getData());
                break;
            case 2:
                file = mPhotographDispose.getPhotographDisposeData(mCameraFile.getPath());
                break;
            default:
                return;
        }
        // The file posted may be null when copying or re-encoding failed, and the callback is
        // still called with it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mGetData.getPhotographData(file);
            }
        });
    }

    private File newFile() {
        File dir = new File(Environment.getExternalStorageDirectory(), mPath);
        // The result of mkdirs is ignored; if the folder cannot be created, the failure only shows
        // up when the file is written.
        dir.mkdirs();
        // Names come from the current millisecond, so two calls in the same millisecond would get
        // the same file.
        return new File(dir, System.currentTimeMillis() + ".jpg");
    }

    // 按设定的像素数缩小图片, 写回原文件
    private OnPhotographDispose<File> mPhotographDispose = new OnPhotographDispose<File>() {
        @Override
        public File getPhotographDisposeData(String imgPath) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imgPath, options);
            int sampleSize = 1;
            // The long cast keeps large width times height products from overflowing an int.
            // Example: 2048x1024 against a limit of 1,000,000 gives 2,097,152 at sample 1 and
            // 524,288 at sample 2, so the image is decoded at 1024x512.
            while ((long) (options.outWidth / sampleSize) * (options.outHeight / sampleSize) > mImageSize) {
                sampleSize *= 2;
            }
            Bitmap bitmap = ImageDispose.acquireBitmap(imgPath, sampleSize);
            // If decoding fails, the file is left untouched but is still returned.
            if (bitmap != null) {
                try {
                    // The smaller JPEG overwrites the source file in place.
                    OutputStream out = new FileOutputStream(imgPath);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();
                } catch (IOException e) {
                    // A write failure gives null instead of a partly written file.
                    return null;
                }
            }
            return new File(imgPath);
        }
    };

    // 相册: 把选中图片的内容读进文件, 再缩放
    private OnPhotoSDKDispose<File> mPhotoSDKDispose = new OnPhotoSDKDispose<File>() {
        @Override
        public File getPhotoData(Uri uri) {
            // The picked image is copied into its own file, so the shrink step overwrites the copy
            // and not the gallery's original.
            File file = newFile();
            try {
                // A Uri that cannot be opened throws FileNotFoundException, which is an
                // IOException, so it also ends in null.
                InputStream in = mActivity.getContentResolver().openInputStream(uri);
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int length;
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
                out.close();
                in.close();
            } catch (IOException e) {
                return null;
            }
            // The copied file goes through the same shrink step as a camera photo.
            return mPhotographDispose.getPhotographDisposeData(file.getPath());
        }
    };
}
