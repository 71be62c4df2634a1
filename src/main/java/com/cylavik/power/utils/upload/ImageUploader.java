/*
 * Wraps a shared upload component as an app-wide singleton that uploads one local image at a time
 * and records the result on the image model. init must run before uploadImage, because uploadImage
 * reads failure messages from the stored context; the biz id and type set through the chained
 * setters go with every upload until they are changed.
 */
package com.cylavik.power.utils.upload;

import android.content.Context;
import android.os.Handler;

import com.cylavik.power.R;
import com.cylavik.power.model.entity.ImageModel;
import com.mobile.base.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageUploader {

    private Context context;
    private int bizId;
    private int bizType;
    /**
     * Created on the context's main looper in init.
     */
    private Handler handler;

    private ImageUploader() {
    }

    private static final ImageUploader instance = new ImageUploader();

    public static ImageUploader getInstance() {
        return instance;
    }

    /**
     * Also initialises the shared upload component with the group id; calling it again replaces
     * the stored context.
     */
    public ImageUploader init(Context context, int groupId) {
        this.context = context;
        handler = new Handler(this.context.getMainLooper());
        tech.cylavik.component.upload.ImageUploader.getInstance().init(groupId, context);
        return this;
    }

    public ImageUploader setEnvironment(com.mobile.base.Environment environment) {
        tech.cylavik.component.upload.ImageUploader.getInstance().setEnvironment(environment);
        return this;
    }

    public ImageUploader setBizType(int type) {
        bizType = type;
        return this;
    }

    public ImageUploader setBizId(int bizId) {
        this.bizId = bizId;
        return this;
    }

    /**
     * Mutates and returns the same model: uploadStatus becomes 3 with httpUrl set on success, or 2
     * with a failUploadReason on failure.
     */
    public ImageModel uploadImage(ImageModel image) {
        List<String> images = new ArrayList<>();
        images.add(image.path);

        File imhFile = new File(image.path);
        if (imhFile.exists() && imhFile.isFile()) {
            // An existing but empty file fails with reason 5 without calling the upload component;
            // a missing path or a directory fails with reason 6.
            if (imhFile.length() == 0) {
                image.uploadStatus = 2;
                image.failUploadReason = context.getString(R.string.fail_reason_5);
            } else {
                tech.cylavik.component.upload.ImageUploader.UploadResult result =
                        tech.cylavik.component.upload.ImageUploader.getInstance().uploadImages(bizId, bizType, images, "img", null);
                switch (result.errorCode) {
                    // An errorCode of -1 means success; only the first URL is used, matching the
                    // single path in the list.
                    case -1:
                        image.uploadStatus = 3;
                        image.httpUrl = result.urls.get(0);
                        image.isSynced = true;
                        break;
                    case 1:
                        image.uploadStatus = 2;
                        image.failUploadReason =
                                context.getString(R.string.fail_reason_1);
                        break;
                    case 2:
                        image.uploadStatus = 2;
                        image.failUploadReason =
                                context.getString(R.string.fail_reason_2);
                        break;
                    case 3:
                        image.uploadStatus = 2;
                        image.failUploadReason =
                                context.getString(R.string.fail_reason_3);
                        break;
                    case 4:
                        image.uploadStatus = 2;
                        image.failUploadReason =
                                context.getString(R.string.fail_reason_4);
                        break;
                    // Codes not listed above, including 0, reuse the reason 4 message, so code 4
                    // and unknown codes look the same to the user.
                    default:
                        image.uploadStatus = 2;
                        image.failUploadReason =
                                context.getString(R.string.fail_reason_4);
                        break;
                }
            }
        } else {
            image.uploadStatus = 2;
            image.failUploadReason = context.getString(R.string.fail_reason_6);
        }
        return image;
    }
}
