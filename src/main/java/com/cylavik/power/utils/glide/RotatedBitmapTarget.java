/*
 * Shows a Glide-loaded image in an ImageView and turns portrait images sideways before displaying
 * them. When the lifecycle starts, the view is reset to CENTER scaling, and the caller's scale
 * type is applied only when the final bitmap is set in onResourceReady.
 */
package com.cylavik.power.utils.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.cylavik.power.utils.BitmapUtils;

public class RotatedBitmapTarget extends GlideDrawableImageViewTarget {

    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;

    public RotatedBitmapTarget(ImageView view, ImageView.ScaleType scaleType) {
        super(view);
        this.scaleType = scaleType;
    }

    @Override
    public void onStart() {
        super.onStart();
        view.setScaleType(ImageView.ScaleType.CENTER);
    }

    @Override
    protected void setResource(GlideDrawable resource) {
        super.setResource(resource);
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
        // The result is set directly through setDrawable instead of through super, so the
        // animation passed in is not applied.
        Bitmap bitmap = BitmapUtils.getInstance().drawableToBitmap(resource);

        Bitmap resultBitmap = bitmap;

        // portrait images are rotated to landscape
        if (bitmap.getWidth() < bitmap.getHeight()) {
            resultBitmap = BitmapUtils.getInstance().rotate(bitmap, 90.0F);
        } else {
            resultBitmap = bitmap;
        }
        view.setScaleType(scaleType);
        setDrawable(new BitmapDrawable(resultBitmap));
    }
}
