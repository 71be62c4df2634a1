/*
 * openCamera is the one place the camera is opened and configured. surfaceCreated, takePicture and
 * startPreview each call it first, and it returns at once while a camera is held. surfaceDestroyed
 * releases the camera and nulls the field, so the next call opens a fresh one. The flash mode
 * lives in a field, so it is applied at every open and, while a camera is held, as soon as it is
 * set.
 */
package com.cylavik.power.ui.widget.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.cylavik.power.utils.BitmapUtils;

import java.io.IOException;
import java.util.List;

/**
 * Preview of the back camera (android.hardware.Camera). The camera opens when first needed, the
 * surface or a shot, and is released with the surface. A shot comes back turned upright.
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {

    public enum FlashMode {
        ON, OFF, AUTO
    }

    public interface PreviewSizeListener {
        void adjustPreviewSize(Camera.Size previewSize, Camera.Size pictureSize);
    }

    private Camera camera;
    private int cameraId;
    private int cameraOrientation;
    /**
     * The flash mode outlives a camera release and is applied again at the next open.
     */
    private FlashMode flashMode = FlashMode.OFF;
    private PreviewSizeListener previewSizeListener;

    public CameraView(Context context) {
        super(context);
        // The surface lifecycle is what opens and releases the camera.
        getHolder().addCallback(this);
    }

    void setPreviewSizeListener(PreviewSizeListener listener) {
        previewSizeListener = listener;
    }

    void setFlashMode(FlashMode mode) {
        flashMode = mode;
        if (camera != null) {
            applyFlashMode();
        }
    }

    void takePicture(final CameraContainer.CameraOpenListener listener) {
        openCamera();
        // The shutter and raw callbacks are null; only the JPEG callback is used.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // The JPEG bytes are decoded, then turned by the same angle the preview uses.
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                listener.onPictureTaken(BitmapUtils.getInstance().rotate(bitmap, rotation()));
            }
        });
    }

    void startPreview() {
        openCamera();
        camera.startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera();
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The preview starts only after the display surface is attached.
        camera.startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            // Nulling the field lets openCamera open the camera again later.
            camera = null;
        }
    }

    private void openCamera() {
        if (camera != null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                cameraOrientation = info.orientation;
                break;
            }
        }
        camera = Camera.open(cameraId);
        // The largest picture, previewed at the largest size of the same shape.
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size picture = largest(parameters.getSupportedPictureSizes(), 0);
        // The preview uses the chosen picture's ratio, so the preview and the shot have the same
        // framing.
        Camera.Size preview = largest(parameters.getSupportedPreviewSizes(),
                (float) picture.width / picture.height);
        parameters.setPictureSize(picture.width, picture.height);
        parameters.setPreviewSize(preview.width, preview.height);
        camera.setParameters(parameters);
        // The display orientation uses rotation(), so the preview stands upright.
        camera.setDisplayOrientation(rotation());
        applyFlashMode();
        // The listener is told the final sizes, so the layout can match the preview's shape.
        if (previewSizeListener != null) {
            previewSizeListener.adjustPreviewSize(preview, picture);
        }
    }

    private void applyFlashMode() {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(flashMode == FlashMode.ON ? Camera.Parameters.FLASH_MODE_ON
                : flashMode == FlashMode.AUTO ? Camera.Parameters.FLASH_MODE_AUTO
                : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    /**
     * Degrees the sensor image turns to stand upright on the screen as it is now rotated.
     */
    private int rotation() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // getRotation returns 0 to 3 quarter turns, which this converts to degrees.
        int screen = 90 * windowManager.getDefaultDisplay().getRotation();
        // For example, a 90° sensor with the screen at 0 gives 90, and with the screen at 270
        // gives (90 - 270 + 360) % 360 = 180. Adding 360 keeps the result non-negative.
        return (cameraOrientation - screen + 360) % 360;
    }

    /**
     * The largest size, of the given width/height ratio when one has it (ratio 0: any).
     */
    private static Camera.Size largest(List<Camera.Size> sizes, float ratio) {
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            // The 0.05 tolerance means that, for a 4:3 picture (1.333), 1280x960 fits but
            // 1920x1080 (1.778) does not.
            boolean fits = ratio == 0 || Math.abs((float) size.width / size.height - ratio) < 0.05f;
            if (fits && (best == null || size.width * size.height > best.width * best.height)) {
                best = size;
            }
        }
        // When no size has the ratio, the largest size of any shape is used instead.
        return best != null || ratio == 0 ? best : largest(sizes, 0);
    }
}
