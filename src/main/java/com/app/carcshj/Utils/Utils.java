/*
 * Static helpers shared across the app: short toasts, treating blank server strings as empty,
 * sending push tags, decoding an image file so it fits a box, JPEG plus Base64 encoding for
 * upload, reading integer tags off list views, and turning server second timestamps and
 * registration dates into display text. The methods do not depend on each other, and apart from
 * the single shared ToastUtil instance no state is kept between calls.
 */
package com.app.carcshj.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.app.carcshj.R;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * 公用工具: 提示, 判空, 推送标签, 图片缩放和编码, 列表按钮的tag, 时间格式
 */
public class Utils {

    /**
     * One shared instance; ToastUtil has no fields, so all callers can use the same object.
     */
    public static final ToastUtil toastUtil = new ToastUtil();

    public static class ToastUtil {
        public void showToast(Context context, String text) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * null, "" 和服务器返回的 "null" 都算空
     */
    public static boolean isNull(String value) {
        // The null test comes first so length() and equals() are never called on a null reference.
        return value == null || value.length() == 0 || value.equals("null");
    }

    /**
     * 设置推送标签
     */
    public static void settags(Context context, Set<String> tags) {
        // Every call passes 0 as the sequence number.
        JPushInterface.setTags(context, 0, tags);
    }

    /**
     * 按比例缩放到 width x height 以内
     */
    public static Bitmap equalRatioScale(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This bounds-only pass fills outWidth and outHeight without allocating pixels, so the
        // sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // The sample doubles only while the halved image still covers both targets. Example:
        // 4000x3000 into 1000x1000 stops at 2, because 4 would give a height of 750.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A file that is missing or cannot be decoded gives null rather than an exception.
        if (bitmap == null) {
            return null;
        }
        // The tighter side sets the scale. Continuing the example, the 2000x1500 decode gives
        // min(0.5, 0.67) = 0.5, which becomes 1000x750. A scale of 1 or more means the image
        // already fits, so it is never enlarged.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        if (scale >= 1) {
            return bitmap;
        }
        // Math.max(1, ...) keeps very thin images from rounding a side down to zero pixels.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /**
     * 图片转成base64字符串上传
     */
    public static String Bitmap2StrByBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 90; any alpha channel is lost in this format.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // NO_WRAP keeps the whole string on one line with no inserted newlines.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static int getViewTypeIntegerOfTag(View view) {
        // Gives -1 when no tag was set; a tag of any type other than Integer throws
        // ClassCastException.
        Object tag = view.getTag(R.id.tag_view_type);
        return tag == null ? -1 : (Integer) tag;
    }

    public static int getPositionOfTag(View view) {
        Object tag = view.getTag(R.id.tag_position);
        return tag == null ? -1 : (Integer) tag;
    }

    /**
     * 服务器的时间(秒)转成 yyyy-MM-dd HH:mm
     */
    public static String times(String time) {
        // parseInt throws NumberFormatException on null, empty or non-numeric input, and also on
        // values that do not fit in an int.
        return paserTime(Integer.parseInt(time));
    }

    public static String paserTime(int time) {
        // 1000L makes the multiplication long, so second counts after 2038 do not overflow an int.
        // The text uses the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time * 1000L));
    }

    /**
     * 上牌日期(yyyy-M-d)到今天是第几年, 不满一年算一年
     */
    public static String dataReturn(String date) {
        Calendar start = Calendar.getInstance();
        try {
            // For parsing, SimpleDateFormat does not require two digits, so "2015-5-3" is read as
            // 3 May 2015. A null date throws NullPointerException at trim().
            start.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date.trim()));
        } catch (ParseException e) {
            // Text that cannot be parsed is reported as year "0".
            return "0";
        }
        Calendar today = Calendar.getInstance();
        // Counts calendar years, then moves the start forward by that many years and steps back
        // one if this year's anniversary is still ahead.
        int years = today.get(Calendar.YEAR) - start.get(Calendar.YEAR);
        start.add(Calendar.YEAR, years);
        if (start.after(today)) {
            years--;
        }
        // The +1 counts a started year as a whole one. Example: start 2015-05-03 and today
        // 2017-02-01 gives 2, minus 1, then "2". On 2017-05-03 itself the parsed start is
        // midnight, so it is not after now and the result is "3".
        return String.valueOf(years + 1);
    }
}
