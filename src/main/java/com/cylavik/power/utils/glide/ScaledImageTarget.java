/*
 * Glide ImageView target that resets the view to CENTER scaling when the lifecycle starts and
 * switches to a chosen scale type whenever a drawable is set.
 */
package com.cylavik.power.utils.glide;

import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

public class ScaledImageTarget extends GlideDrawableImageViewTarget {

    /**
     * Used when the one-argument constructor is called.
     */
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;

    public ScaledImageTarget(ImageView view) {
        super(view);
    }

    public ScaledImageTarget(ImageView view, ImageView.ScaleType scaleType) {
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
        // Set after super so the scale type applies to the drawable just placed in the view.
        view.setScaleType(scaleType);
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
        super.onResourceReady(resource, glideAnimation);
    }
}
