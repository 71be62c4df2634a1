/*
 * Adapts Glide to the image picker's loader interface by loading local files, given by path, into
 * an ImageView.
 */
package com.cylavik.power.utils.glide;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;

public class GlideImageLoader implements ImageLoader {
    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // The path is wrapped as a file URI, so it must be a local filesystem path; the image is
        // center-cropped and sized to the requested width and height.
        Glide.with(activity).load(Uri.fromFile(new File(path)))
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(width, height)
                .into(imageView);
    }

    @Override
    public void clearMemoryCache() {

    }
}
