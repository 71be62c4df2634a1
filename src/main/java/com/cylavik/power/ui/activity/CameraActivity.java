/*
 * Drives a step-by-step photo capture screen over a list of ImageModel slots that arrives in the
 * launching Intent along with a start position. initData hands the list to the presenter and the
 * CameraContainer, wires the buttons to onClick, and picks capture state or review state through
 * setEnabledState. Navigation, saving and skipping go to the presenter. A camera shot or a gallery
 * pick passes through processBitmap, which shows the picture with a save button until the user
 * saves or retakes. The screen ends by finishing with result 1002, 1003 or 1009 and the updated
 * list under "camera_extra".
 */
package com.cylavik.power.ui.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.github.chrisbanes.photoview.PhotoView;
import com.cylavik.power.R;
import com.cylavik.power.app.MyApplication;
import com.cylavik.power.presenter.PhotoCapturePresenter;
import com.cylavik.power.presenter.contract.PageContract;
import com.cylavik.power.model.entity.CompanyConfigBean;
import com.cylavik.power.model.entity.ImageModel;
import com.cylavik.power.ui.base.SuperiorActivity;
import com.cylavik.power.ui.widget.camera.CameraContainer;
import com.cylavik.power.ui.widget.camera.CameraView;
import com.cylavik.power.utils.Const;
import com.cylavik.power.utils.ImageLoader2;
import com.cylavik.power.utils.PowerUtils;
import com.cylavik.power.utils.TaskCollectionHelper;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Implements the page callbacks used by the presenter and the camera container's capture and
 * preview-size callbacks; the view fields below are assigned by CameraActivity_ViewBinding.
 */
public class CameraActivity extends SuperiorActivity<PhotoCapturePresenter> implements View.OnClickListener,
        PageContract.PageActions, CameraContainer.CameraOpenListener,
        CameraView.PreviewSizeListener {

    public static final String TAG = CameraActivity.class.getSimpleName();

    @BindView(R.id.cameraContainer)
    CameraContainer mContainer;

    @BindView(R.id.iv_image_hint)
    ImageView mImageHint;

    @BindView(R.id.btn_take_photo)
    ImageView mBtnShutterPhoto;

    @BindView(R.id.btn_delete)
    TextView mBtnDelete;

    @BindView(R.id.iv_guides_switch)
    ImageView mIVGuidesSwitch;

    @BindView(R.id.iv_guides)
    ImageView mIVGuides;

    @BindView(R.id.bar_rl_cover)
    View mLayoutBarCover;

    @BindView(R.id.iv_big_image)
    PhotoView mIVBigImage;

    @BindView(R.id.btn_retake)
    TextView mBtnRetake;
    @BindView(R.id.btn_save)
    TextView mBtnSave;
    @BindView(R.id.btn_skip)
    TextView mBtnSkipTake;
    @BindView(R.id.btn_reject)
    TextView mBtnReject;

    @BindView(R.id.tv_show_position)
    TextView mTvPosition;
    @BindView(R.id.btn_select_album)
    Button mBtnAlbum;
    @BindView(R.id.btn_pre_pic)
    ImageView mBtnPrePic;
    @BindView(R.id.btn_next_pic)
    ImageView mBtnNextPic;
    @BindView(R.id.btn_quit_edit)
    TextView mBtnQuitEdit;
    @BindView(R.id.flash_auto)
    ImageView mFlashAuto;

    @BindView(R.id.flash_on)
    ImageView mFlashOn;
    @BindView(R.id.flash_off)
    ImageView mFlashOff;
    @BindView(R.id.btn_select)
    TextView mSelectPic;

    //布局的显示模式，默认为 1，为 2 时直接进入拍摄状态
    private int mMode;

    /**
     * 窗口初始化完成后，第一次进入提示时，只提示一次
     */
    private boolean mOptionalTipShown = true;

    @Override
    protected void initLayout() {
        createComponent().inject(this);
    }

    @Override
    protected Object getLayout() {
        // requestWindowFeature only takes effect before content is added, so the window is made
        // title-less and fullscreen here, ahead of the layout id being returned.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.camera_activity_camera;
    }

    @Override
    public void initData() {
        mContainer.setCameraOpenListener(this);

        mBtnShutterPhoto.setOnClickListener(this);
        mIVGuidesSwitch.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        mBtnRetake.setOnClickListener(this);
        mBtnAlbum.setOnClickListener(this);
        mBtnPrePic.setOnClickListener(this);
        mBtnNextPic.setOnClickListener(this);
        mBtnReject.setOnClickListener(this);
        mBtnQuitEdit.setOnClickListener(this);
        mImageHint.setOnClickListener(this);
        mBtnSkipTake.setOnClickListener(this);
        mFlashAuto.setOnClickListener(this);
        mFlashOn.setOnClickListener(this);
        mFlashOff.setOnClickListener(this);
        mSelectPic.setOnClickListener(this);
        mBtnDelete.setOnClickListener(this);

        // The list and start index come from the launching Intent; the presenter and the container
        // receive the same list object, and the code below expects it non-null and the index
        // within it.
        ArrayList<ImageModel> images = (ArrayList<ImageModel>) getIntent().getSerializableExtra("images");
        int imagePosition = getIntent().getIntExtra("position", 0);
        presenter.setImages(imagePosition, images);
        mContainer.setImages(images);
        mContainer.selectImage(imagePosition);

        // Mode 2 from the caller opens straight into capture state; any other value, default 1,
        // lets setEnabledState show an existing photo for the slot.
        mMode = getIntent().getIntExtra("key_mode", 1);

        // With zero or one image there is nowhere to page to, so the arrows are hidden.
        if (images.size() < 2) {
            mBtnPrePic.setVisibility(View.INVISIBLE);
            mBtnNextPic.setVisibility(View.INVISIBLE);
        }


        // A rejected set whose current image has not been replaced opens in capture state with the
        // reject-details button shown; otherwise the mode decides. setEnabledState(false) still
        // falls back to capture state when the slot has no image at all.
        if (presenter.isRejected() && !images.get(imagePosition).isChanged) {
            mBtnReject.setVisibility(View.VISIBLE);
            setEnabledState(true);
        } else {
            if (mMode == 2) {
                setEnabledState(true);
            } else {
                setEnabledState(false);
            }
        }

        // Flash starts OFF with only the OFF icon visible; in onClick the one visible icon always
        // stands for the current mode.
        mFlashAuto.setVisibility(View.GONE);
        mFlashOn.setVisibility(View.GONE);
        mFlashOff.setVisibility(View.VISIBLE);
        mContainer.setFlashMode(CameraView.FlashMode.OFF);
        hideLoading();
    }

    @Override
    public void onClick(final View view) {
        // Each view id maps to one action; paging, skipping, deleting and saving are delegated to
        // the presenter.
        switch (view.getId()) {
            case R.id.btn_take_photo:
                takePicture();
                break;

            case R.id.btn_reject:
                openBigImage(true);
                break;

            case R.id.btn_select:
                onAlbumSelectClick();
                break;

            case R.id.btn_skip:
                presenter.skipUnrequired();
                break;

            case R.id.btn_retake:
                // Retake goes back to capture state; the reject button, hidden by
                // showCapturedImage, comes back for a rejected set.
                if (presenter.isRejected()) {
                    mBtnReject.setVisibility(View.VISIBLE);
                }
                setEnabledState(true);
                break;

            case R.id.btn_delete:
                presenter.clearCurrentImage();
                break;

            case R.id.btn_save:
                presenter.saveCurrentPhoto(this);
                break;

            case R.id.btn_quit_edit:
                // Leaving edit finishes with result 1002 and the current list.
                setVisible(false);
                break;

            case R.id.btn_select_album:
                onAlbumButtonClick();
                break;

            case R.id.iv_image_hint:
                openBigImage(false);
                break;

            case R.id.iv_guides_switch:
                // The icon is chosen from the visibility read before the toggle: guides that were
                // visible are hidden and the icon switches to guides_switch_on.
                int guidesShown = mIVGuides.getVisibility();
                mIVGuides.setVisibility(guidesShown == View.VISIBLE ? View.GONE : View.VISIBLE);
                mIVGuidesSwitch.setImageResource(guidesShown == View.VISIBLE ?
                        R.drawable.guides_switch_on : R.drawable.guides_switch_off);
                break;

            // Tapping the icon of the current mode advances the cycle OFF to AUTO to ON to OFF,
            // with a tip naming the new mode.
            case R.id.flash_auto:
                showCameraTip(getString(R.string.flash_on), 2);
                mFlashAuto.setVisibility(View.GONE);
                mFlashOn.setVisibility(View.VISIBLE);
                mFlashOff.setVisibility(View.GONE);
                mContainer.setFlashMode(CameraView.FlashMode.ON);
                break;
            case R.id.flash_on:
                showCameraTip(getString(R.string.flash_off), 2);
                mFlashAuto.setVisibility(View.GONE);
                mFlashOn.setVisibility(View.GONE);
                mFlashOff.setVisibility(View.VISIBLE);
                mContainer.setFlashMode(CameraView.FlashMode.OFF);
                break;
            case R.id.flash_off:
                showCameraTip(getString(R.string.flash_auto), 2);
                mFlashAuto.setVisibility(View.VISIBLE);
                mFlashOn.setVisibility(View.GONE);
                mFlashOff.setVisibility(View.GONE);
                mContainer.setFlashMode(CameraView.FlashMode.AUTO);
                break;

            case R.id.btn_pre_pic:
                presenter.gotoPrevious();
                break;

            case R.id.btn_next_pic:
                // Rejected sets page forward with gotoNextUnchanged, matching the isChanged check
                // initData uses to decide whether the reject button shows.
                if (presenter.isRejected()) {
                    presenter.gotoNextUnchanged();
                } else {
                    presenter.gotoNext();
                }
                break;
        }
    }

    @Override
    public void onPictureTaken(Bitmap bitmap) {
        // A null bitmap is treated as a failed capture: the screen closes without setting a result
        // of its own, so the caller gets the default canceled result, and a toast asks for a
        // retry.
        if (null == bitmap) {
            finish();
            Toast.makeText(this, "拍照失败，请重试", Toast.LENGTH_SHORT).show();
        } else {
            // Type 0 marks a camera shot; the gallery path passes 1.
            processBitmap(bitmap, 0);
        }
    }

    private void processBitmap(Bitmap bitmap, int type) {
        // Skipped once the activity is finishing, so views of a closing screen are not updated.
        if (!this.isFinishing()) {
            showProgress(View.VISIBLE);
            // The presenter compresses the bitmap before it is displayed, and showCapturedImage
            // switches the screen into review state.
            showCapturedImage(presenter.compressBitmap(bitmap, type));
            showProgress(View.GONE);
            // The preview restart is guarded so a camera failure there is only printed, leaving
            // the captured image on screen for saving.
            try {
                mContainer.restartPreview();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 3, sent by onAlbumSelectClick, is handled; a cancelled pick does
        // nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 3:
                    System.gc();
                    // The picked Uri is turned into a file path so BitmapFactory can decode it;
                    // RGB_565 uses two bytes per pixel.
                    String imagePath = getRealPathFromUri(this, data.getData());
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inPreferredConfig = Bitmap.Config.RGB_565;
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath, opts);
                    // An undecodable file or a zero-sized bitmap ends the handling without showing
                    // anything.
                    if (bitmap != null && bitmap.getWidth() != 0 && bitmap.getHeight() != 0) {
                        final long maxSize = presenter.getCurrentImage().imageSize;
                        Log.i("wwd", "byte" + bitmap.getByteCount());
                        // Integer division means the byte count must reach 11 MiB; for example
                        // 4000x3000 at two bytes per pixel is 24,000,000 bytes, 22 after division,
                        // so the pixel budget check below runs. Smaller bitmaps are used as
                        // decoded.
                        if (bitmap.getByteCount() / 1024 / 1024 > 10) {//当照片大于10M使用RGB_565
                            opts.inPreferredConfig = Bitmap.Config.RGB_565;
                            // imageSize is compared against a pixel count here. At 12,000,000
                            // pixels with imageSize 3,000,000, the ratio is 4, and inSampleSize 2
                            // (its square root, per side) decodes 2000x1500. At or under the
                            // budget, the full bitmap is kept.
                            final long targetSize = bitmap.getHeight() * bitmap.getWidth();
                            if (targetSize > maxSize) {
                                // DecimalFormat with pattern ######0 rounds the square root to a
                                // whole number, half-even by default: 8,000,000 pixels against
                                // 3,000,000 gives about 1.63, formatted as 2. The first bitmap is
                                // recycled before the second decode so both are not held at once.
                                int sizeRatio = Integer.valueOf(new DecimalFormat("######0").format(Math.sqrt((double) (bitmap.getHeight() * bitmap.getWidth()) / maxSize)));
                                bitmap.recycle();
                                System.gc();
                                opts.inSampleSize = sizeRatio;
                                bitmap = BitmapFactory.decodeFile(imagePath, opts);
                            }
                        }
                        // Gallery pictures are then shown and restart the preview just like camera
                        // shots.
                        processBitmap(bitmap, 1);
                    }
                    break;
            }
        }
    }

    /**
     * 根据Uri获取路径
     *
     * @param context 上下文对象
     * @param uri     Uri
     * @return 路径
     */
    public String getRealPathFromUri(Context context, Uri uri) {
        String result = null;
        if (uri != null) {
            // A missing or file scheme already holds a path; content Uris are resolved through the
            // MediaStore DATA column; any other scheme, a null Uri, an empty cursor or a missing
            // column leaves the result null.
            String scheme = uri.getScheme();
            if (scheme == null) {
                result = uri.getPath();
            } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                result = uri.getPath();
            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore
                        .Images.ImageColumns.DATA}, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (index > -1) {
                            result = cursor.getString(index);
                        }
                    }
                    // The cursor is closed whether or not a row was found.
                    cursor.close();
                }
            }
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys act as a shutter, but are consumed without a shot while the save button is
        // visible, so a photo under review is not replaced.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (mBtnSave != null && mBtnSave.getVisibility() == View.VISIBLE) {
                    return true;
                }
                takePicture();
                break;

            // Back, home and menu finish with result 1002 before the event is passed on to super.
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_MENU:
                setVisible(false);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setEnabledState(boolean enabled) {
        // An out-of-range index leaves every control as it is.
        if (presenter.isIndexInvalid()) {
            Log.e(TAG, "index out of images");
            return;
        }
        ImageModel current = presenter.getCurrentImage();
        // Baseline: save and delete hidden, shutter and paging arrows shown; the branches below
        // then pick capture state, with the big image and cover hidden and album pick shown, or
        // one of two review states.
        mBtnSave.setVisibility(View.GONE);
        mBtnDelete.setVisibility(View.GONE);
        mBtnShutterPhoto.setVisibility(View.VISIBLE);

        mBtnPrePic.setVisibility(View.VISIBLE);
        mBtnNextPic.setVisibility(View.VISIBLE);

        if (enabled) {
            mIVBigImage.setVisibility(View.GONE);
            mLayoutBarCover.setVisibility(View.GONE);
            mSelectPic.setVisibility(View.VISIBLE);
        } else if (!enabled && (current.id.startsWith("supply_card") || current.id.startsWith("supply_veh"))
                && !TextUtils.isEmpty(current.path)
                && Const.TaskStatusEnum.isDraft(TaskCollectionHelper.getInstance().getCurrentTask().taskStatus)) {
            // A supply_card or supply_veh slot with a local file, in a draft task, shows its photo
            // with a delete button and no shutter.
            mIVBigImage.setVisibility(View.VISIBLE);
            mBtnShutterPhoto.setVisibility(View.GONE);
            mLayoutBarCover.setVisibility(View.VISIBLE);
            mBtnDelete.setVisibility(View.VISIBLE);
            mSelectPic.setVisibility(View.GONE);
            mBtnSave.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(current.httpUrl) && TextUtils.isEmpty(current.path)) {
            // A slot with neither a local path nor a remote URL has nothing to review, so capture
            // state is used even when enabled is false.
            mIVBigImage.setVisibility(View.GONE);
            mLayoutBarCover.setVisibility(View.GONE);
            mSelectPic.setVisibility(View.VISIBLE);
        } else {
            // Otherwise the existing photo is shown over the camera with the album pick hidden.
            mIVBigImage.setVisibility(View.VISIBLE);
            mLayoutBarCover.setVisibility(View.VISIBLE);
            mBtnDelete.setVisibility(View.GONE);
            mSelectPic.setVisibility(View.GONE);
        }
        // The located rule supplies the name used in the optional-item tip.
        PowerUtils.RuleLocation location =
                PowerUtils.getInstance().locateRule(current.id, TaskCollectionHelper.getInstance().getCurrentTask().rule);
        // Optional slots outside a rejected set get a one-time tip and a skip button, hidden while
        // a photo covers the camera; a required slot or a rejected set re-arms the tip, so
        // required, optional, optional shows it once, on the first optional slot.
        if (current.required != 1 && !presenter.isRejected()) {
            if (mOptionalTipShown) {
                showCameraTip(String.format(getString(R.string.optional_tip), location.rule.name), 2);
                mOptionalTipShown = false;
            }
            if (mLayoutBarCover.getVisibility() == View.VISIBLE) {
                mBtnSkipTake.setVisibility(View.GONE);
            } else {
                mBtnSkipTake.setVisibility(View.VISIBLE);
            }
        } else {
            mBtnSkipTake.setVisibility(View.GONE);
            mOptionalTipShown = true;
        }

        if (presenter.isRejected()) {
            // In a rejected set the reject reason, when present, is appended in parentheses after
            // the description.
            String reasonSuffix = !TextUtils.isEmpty(current.rejectReason) ? " (" + current.rejectReason + ")" : "";
            mTvPosition.setText(current.imgDesc + reasonSuffix);
        } else {
            mTvPosition.setText(current.imgDesc);
        }

        // The placeholder image, if any, goes into the hint view, which opens the large-image
        // screen when tapped; INVISIBLE keeps its layout space.
        if (!TextUtils.isEmpty(current.placeholder)) {
            mImageHint.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(this,
                    PowerUtils.getInstance().appendImageSuffix(current.placeholder),
                    R.drawable.power_progress_loading, mImageHint);
        } else {
            mImageHint.setVisibility(View.INVISIBLE);
        }

        // A local file takes priority over the remote URL; when both are empty the big image view
        // is already hidden by the branches above.
        if (!TextUtils.isEmpty(current.path)) {
            ImageLoader2.loadImage(this, new File(current.path), R.drawable.power_progress_loading,
                    mIVBigImage, ImageView.ScaleType.FIT_CENTER);
        } else if (!TextUtils.isEmpty(current.httpUrl)) {
            ImageLoader2.loadImage(this, current.httpUrl,
                    R.drawable.power_progress_loading, mIVBigImage, ImageView.ScaleType.FIT_CENTER);
        }

        // Runs last so the company config overrides the album and save visibility set above, in
        // either state; with no config loaded those stay as set.
        updateSaveButtons(current);
    }

    private void updateSaveButtons(ImageModel current) {
        CompanyConfigBean companyConfig = MyApplication.getCompanyConfig();
        if (companyConfig != null) {
            // imageType 1 reads the car album and photo flags, any other type the card flags;
            // INVISIBLE rather than GONE keeps the buttons' layout space.
            if (current.imageType == 1) {
                Boolean carAlbumShow = companyConfig.getCarAlbumShow();
                Boolean carPhotoShow = companyConfig.getCarPhotoShow();
                mSelectPic.setVisibility(carAlbumShow ? View.VISIBLE : View.INVISIBLE);
                mBtnSave.setVisibility(carPhotoShow ? View.VISIBLE : View.INVISIBLE);
            } else {
                Boolean cardAlbumShow = companyConfig.getCardAlbumShow();
                Boolean cardPhotoShow = companyConfig.getCardPhotoShow();
                mSelectPic.setVisibility(cardAlbumShow ? View.VISIBLE : View.INVISIBLE);
                mBtnSave.setVisibility(cardPhotoShow ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    @Override
    public void onResult(int resId, int tipType, Object... formatArgs) {
        // Presenter tips arrive as a string resource plus format arguments.
        showCameraTip(getString(resId, formatArgs), tipType);
    }

    @Override
    public void onSelect(int index) {
        // Forwards the presenter's chosen index to the container.
        mContainer.selectImage(index);
    }

    @Override
    public void adjustPreviewSize(Camera.Size previewSize, Camera.Size pictureSize) {
        // The container takes the full physical screen width and a height that keeps the picture's
        // aspect ratio: a 1080-pixel-wide screen and a 4000x3000 picture give ratio 1.333 and
        // height 810. The preview size is not used.
        Point outSize = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(outSize);

        float dispRatio = (float) pictureSize.width / (float) pictureSize.height;
        int imageHeight = (int) (outSize.x / dispRatio);

        float width = outSize.x;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mContainer.getLayoutParams();
        lp.height = imageHeight;
        lp.width = (int) width;
        mContainer.setLayoutParams(lp);
        // The guides and big image views get the same LayoutParams object, so all three stay the
        // same size and position.
        mIVGuides.setLayoutParams(lp);
        mIVBigImage.setLayoutParams(lp);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The index falls back to -1 when absent; the presenter's list is refilled in place rather
        // than replaced, so anything holding that list sees the restored images.
        presenter.setCurrentIndex(savedInstanceState.getInt("position", -1));
        Serializable images = savedInstanceState.getSerializable("images");
        if (images != null) {
            presenter.getImageList().clear();
            presenter.getImageList().addAll((ArrayList<ImageModel>) images);
        }
        Log.v(TAG, "onRestoreInstanceState");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are the ones onRestoreInstanceState reads back.
        outState.putInt("position", presenter.getCurrentIndex());
        outState.putSerializable("images", presenter.getImageList());
        Log.v(TAG, "onSaveInstanceState");
    }

    @Override
    public void setVisible(boolean modeChange) {
        // getIntent returns the same object, so the extra lands in the result Intent; 1009 is used
        // when modeChange is true, 1002 otherwise, and every caller in this class passes false.
        Intent intent = getIntent();
        getIntent().putExtra("camera_extra", presenter.getImageList());
        if (modeChange) {
            setResult(1009, intent);
        } else {
            setResult(1002, intent);
        }
        finish();
    }

    @Override
    public void onToggle(int visibility, boolean enabled) {
        // Progress visibility and save-button clickability change together.
        showProgress(visibility);
        mBtnSave.setClickable(enabled);
    }

    @Override
    public void onRefresh() {
        // The completion tip only appears for lists of more than one image; in every case the
        // screen finishes 2000 ms later with result 1003 and the list, on a Handler tied to the
        // calling thread's Looper.
        if (presenter.getImageList().size() > 1) {
            showCameraTip(getString(R.string.take_finish), 1);
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = getIntent();
                getIntent().putExtra("camera_extra", presenter.getImageList());
                setResult(1003, intent);
                finish();
            }
        }, 2000);
    }

    @Override
    public void setRejectVisibility(int visibility) {
        mBtnReject.setVisibility(visibility);
    }

    private void onAlbumSelectClick() {
        // Request code 3 is the one onActivityResult handles.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 3);
    }

    private void openBigImage(boolean reject) {
        Intent intent = new Intent(this, ShowBigImageActivity.class);
        // The large-image screen gets the collection rules and whether it was opened from the
        // reject button (true) or the hint image (false).
        intent.putExtra("rule", presenter.getCollectionRules());
        intent.putExtra("is_reject", reject);
        startActivity(intent);
    }

    private void takePicture() {
        mContainer.takePicture(this);
    }

    private void showCapturedImage(Bitmap b) {
        // Review state: save and the cover bar stay, while shutter, paging, skip and reject are
        // hidden so the shown image can't be swapped before save or retake.
        mBtnSave.setVisibility(View.VISIBLE);
        mIVBigImage.setVisibility(View.VISIBLE);
        mLayoutBarCover.setVisibility(View.VISIBLE);
        mSelectPic.setVisibility(View.GONE);
        mBtnShutterPhoto.setVisibility(View.GONE);
        mBtnPrePic.setVisibility(View.GONE);
        mBtnNextPic.setVisibility(View.GONE);
        mBtnSkipTake.setVisibility(View.GONE);
        mBtnReject.setVisibility(View.GONE);
        mIVBigImage.setImageBitmap(b);
    }

    // 相册按钮不做处理
    private void onAlbumButtonClick() {
    }
}
