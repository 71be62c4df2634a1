/*
 * Offers bitmap helpers through one lazily created shared instance: downscaling to a pixel-area
 * budget, rotation, drawing a Drawable into a bitmap, and writing a bitmap to a file. The instance
 * holds no state, so its methods can be called in any order.
 */
package com.cylavik.power.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * Loaded on the first getInstance call, so the single instance is built lazily, and class
     * initialization keeps it to one.
     */
    private static class Holder {
        private static BitmapUtils INSTANCE = new BitmapUtils();
    }

    public static BitmapUtils getInstance() {
        return Holder.INSTANCE;
    }


    /**
     * 将图片缩放到某个面积范围，面积小于该范围时不作处理
     */
    public Bitmap scaleToArea(Bitmap bitmap, float areaToScale) {


        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        float aspectRatio = (float) width / (float) height;

        int newWidth = 0;
        int newHeight = 0;

        if (aspectRatio > 1.0f) {

            // Example: 4000x3000 with areaToScale 1,200,000 gives ratio 1.333, newHeight
            // round(sqrt(900000)) = 949, newWidth 1265, and the scale below yields about
            // 1265x949.
            newHeight = (int) Math.round(Math.sqrt((double) areaToScale / aspectRatio));
            newWidth = (int) (newHeight * aspectRatio);

        } else {

            // Portrait or square input uses the same formula. For example, 3000x4000 with area
            // 1,200,000 gives ratio 0.75, newHeight round(sqrt(1,600,000)) = 1265 and newWidth
            // (int) 948.75 = 948.
            newHeight = (int) Math.round(Math.sqrt((double) areaToScale / aspectRatio));
            newWidth = (int) (newHeight * aspectRatio);

        }

        // Below the budget the same object is returned; otherwise a new scaled bitmap replaces it,
        // and the input is not recycled here.
        if (height * width < areaToScale) {
            //不作处理
        } else {


            LogUtils.debug(height + "/" + width + " " + newHeight + "/" + newWidth);

            //scale wxh
            Matrix matrix = new Matrix();
            // Separate x and y factors map each axis exactly onto newWidth by newHeight.
            matrix.postScale((float) newWidth / (float) width, (float) newHeight / (float) height);

            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

        }
        return bitmap;
    }


    /**
     * 以WEBP格式保存Bitmap
     *
     * @param quality 0-100 数值越高压缩后图片质量越好
     */
    public File saveWebp(Bitmap bitmap, int quality) {
        return saveBitmap(bitmap, Bitmap.CompressFormat.WEBP, quality, null);
    }

    /**
     * Bitmap保存操作
     *
     * @param format  CompressFormat.JPEG PNG WEBP 3种格式   bitmap.compress
     * @param quality 0-100 数值越高压缩后图片质量越好
     * @param path    保存路径，为空时在外部存储根目录下按时间命名
     */
    public File saveBitmap(Bitmap bitmap, Bitmap.CompressFormat format, int quality, String path) {
        // An empty path becomes the current time in milliseconds plus the format constant's name,
        // such as WEBP. It goes under external storage, or under the download cache directory if
        // that path is empty.
        if (TextUtils.isEmpty(path)) {
            String root = Environment.getExternalStorageDirectory().getAbsolutePath();
            if (TextUtils.isEmpty(root)) {
                root = Environment.getDownloadCacheDirectory().getPath();
            }
            path = root + File.separator + new Date().getTime() + "." + format.toString();
        }
        FileOutputStream fos = null;
        try {
            // The stream opens before the null check, so a null bitmap still leaves a file at path
            // while null is returned; a FileNotFoundException also ends in null.
            fos = new FileOutputStream(path);
            if (null != bitmap) {
                bitmap.compress(format, quality, fos);
                return new File(path);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {

                }
            }
        }
        return null;
    }


    /**
     * 旋转
     *
     * @param arc    角度
     */
    public Bitmap rotate(Bitmap origin, float arc) {

        if (origin == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(arc);

        // The result takes the bounds of the rotated image, so 90 degrees swaps width and height.
        return Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);

    }


    /**
     * Drawable 转 Bitmap
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        // Opaque drawables get RGB_565 at 2 bytes per pixel and others get ARGB_8888 to keep
        // alpha; a drawable without an intrinsic size reports -1, which createBitmap rejects.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Default bounds are empty, so without this, draw would paint nothing onto the canvas.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
