package com.cylavik.power.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.cylavik.power.utils.glide.ScaledImageTarget;

import java.io.File;

/**
 * Glide loader for the screens: a url, a local path or a file, shown with a placeholder while it
 * loads and then in the given scale type. load, loadImage and displayImage are the same loader.
 */
public class ImageLoader2 {

    public static void loadImage(Context context, String url, ImageView view) {
        Glide.with(context).load(url).into(view);
    }

    public static void loadImage(Context context, String url, int placeholder, ImageView view) {
        Glide.with(context).load(url).placeholder(placeholder).into(view);
    }

    public static void loadImage(Context context, String url, int placeholder, ImageView view,
                                 ImageView.ScaleType scaleType) {
        into(Glide.with(context).load(url), placeholder, view, scaleType);
    }

    public static void loadImage(Context context, File file, int placeholder, ImageView view,
                                 ImageView.ScaleType scaleType) {
        into(Glide.with(context).load(file), placeholder, view, scaleType);
    }

    public static void load(Context context, String url, int placeholder, ImageView view,
                            ImageView.ScaleType scaleType) {
        loadImage(context, url, placeholder, view, scaleType);
    }

    public static void displayImage(Context context, String url, int placeholder, ImageView view,
                                    ImageView.ScaleType scaleType) {
        loadImage(context, url, placeholder, view, scaleType);
    }

    /**
     * The placeholder is shown centred; the loaded image takes the scale type.
     */
    private static void into(DrawableTypeRequest<?> request, int placeholder, ImageView view,
                             ImageView.ScaleType scaleType) {
        request.placeholder(placeholder).into(new ScaledImageTarget(view, scaleType));
    }
}
