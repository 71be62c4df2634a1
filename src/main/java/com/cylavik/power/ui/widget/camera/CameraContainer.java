/*
 * Stacks a CameraView with a full-size outline ImageView on top in one FrameLayout. Flash, shots
 * and preview restarts are passed straight to the CameraView. Outlines are loaded from the list
 * given to setImages.
 */
package com.cylavik.power.ui.widget.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cylavik.power.model.entity.ImageModel;
import com.cylavik.power.utils.ImageLoader2;

import java.util.ArrayList;

/**
 * The camera preview with the selected slot's outline drawn over it.
 */
public class CameraContainer extends FrameLayout {

    public interface CameraOpenListener {
        void onPictureTaken(Bitmap bitmap);
    }

    private final CameraView cameraView;
    private final ImageView outlineView;
    /**
     * selectImage indexes this list; while it is null, no outline is shown.
     */
    private ArrayList<ImageModel> images;

    public CameraContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        cameraView = new CameraView(context);
        outlineView = new ImageView(context);
        outlineView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(cameraView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(outlineView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * A listener that also sizes the preview hears the sizes the camera opens with.
     */
    public void setCameraOpenListener(CameraOpenListener listener) {
        // Any other listener, null included, clears the CameraView's size listener.
        cameraView.setPreviewSizeListener(listener instanceof CameraView.PreviewSizeListener
                ? (CameraView.PreviewSizeListener) listener : null);
    }

    public void setImages(ArrayList<ImageModel> images) {
        this.images = images;
    }

    /**
     * An index outside the list (-1 once every slot is done) shows no outline.
     */
    public void selectImage(int index) {
        // The old outline, or a load still pending, is cleared first, so it does not stay when the
        // new slot has no outline.
        Glide.clear(outlineView);
        if (images != null && index >= 0 && index < images.size()
                && !TextUtils.isEmpty(images.get(index).outlineUrl)) {
            ImageLoader2.loadImage(getContext(), images.get(index).outlineUrl, outlineView);
        }
    }

    public void setFlashMode(CameraView.FlashMode mode) {
        cameraView.setFlashMode(mode);
    }

    public void takePicture(CameraOpenListener listener) {
        // The listener receives the shot already rotated upright.
        cameraView.takePicture(listener);
    }

    public void restartPreview() {
        // startPreview reopens the camera if the surface had released it.
        cameraView.startPreview();
    }
}
