/*
 * Wires CameraActivity's view fields to views under a given root, following the Butter Knife
 * Unbinder contract. The constructor looks up each id under source, checks its type and assigns it
 * to the matching package-visible field, so a missing view or wrong type fails at binding rather
 * than on first use. unbind nulls every field and the target reference, and may run only once.
 */
package com.cylavik.power.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.cylavik.power.R;
import com.cylavik.power.ui.widget.camera.CameraContainer;

public class CameraActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  private CameraActivity mTarget;

  public CameraActivity_ViewBinding(CameraActivity target, View source) {
    this.mTarget = target;

    // All 21 fields marked @BindView in CameraActivity are assigned here; ids and types must match
    // those declarations and the layout.
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.cameraContainer, "field 'mContainer'", CameraContainer.class);
    target.mImageHint = Utils.findRequiredViewAsType(source, R.id.iv_image_hint, "field 'mImageHint'", ImageView.class);
    target.mBtnShutterPhoto = Utils.findRequiredViewAsType(source, R.id.btn_take_photo, "field 'mBtnShutterPhoto'", ImageView.class);
    target.mBtnDelete = Utils.findRequiredViewAsType(source, R.id.btn_delete, "field 'mBtnDelete'", TextView.class);
    target.mIVGuidesSwitch = Utils.findRequiredViewAsType(source, R.id.iv_guides_switch, "field 'mIVGuidesSwitch'", ImageView.class);
    target.mIVGuides = Utils.findRequiredViewAsType(source, R.id.iv_guides, "field 'mIVGuides'", ImageView.class);
    // The cover bar field is typed as a plain View, so no class check is needed.
    target.mLayoutBarCover = Utils.findRequiredView(source, R.id.bar_rl_cover, "field 'mLayoutBarCover'");
    target.mIVBigImage = Utils.findRequiredViewAsType(source, R.id.iv_big_image, "field 'mIVBigImage'", PhotoView.class);
    target.mBtnRetake = Utils.findRequiredViewAsType(source, R.id.btn_retake, "field 'mBtnRetake'", TextView.class);
    target.mBtnSave = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'mBtnSave'", TextView.class);
    target.mBtnSkipTake = Utils.findRequiredViewAsType(source, R.id.btn_skip, "field 'mBtnSkipTake'", TextView.class);
    target.mBtnReject = Utils.findRequiredViewAsType(source, R.id.btn_reject, "field 'mBtnReject'", TextView.class);
    target.mTvPosition = Utils.findRequiredViewAsType(source, R.id.tv_show_position, "field 'mTvPosition'", TextView.class);
    target.mBtnAlbum = Utils.findRequiredViewAsType(source, R.id.btn_select_album, "field 'mBtnAlbum'", Button.class);
    target.mBtnPrePic = Utils.findRequiredViewAsType(source, R.id.btn_pre_pic, "field 'mBtnPrePic'", ImageView.class);
    target.mBtnNextPic = Utils.findRequiredViewAsType(source, R.id.btn_next_pic, "field 'mBtnNextPic'", ImageView.class);
    target.mBtnQuitEdit = Utils.findRequiredViewAsType(source, R.id.btn_quit_edit, "field 'mBtnQuitEdit'", TextView.class);
    target.mFlashAuto = Utils.findRequiredViewAsType(source, R.id.flash_auto, "field 'mFlashAuto'", ImageView.class);
    target.mFlashOn = Utils.findRequiredViewAsType(source, R.id.flash_on, "field 'mFlashOn'", ImageView.class);
    target.mFlashOff = Utils.findRequiredViewAsType(source, R.id.flash_off, "field 'mFlashOff'", ImageView.class);
    target.mSelectPic = Utils.findRequiredViewAsType(source, R.id.btn_select, "field 'mSelectPic'", TextView.class);
  }

  @Override
  public void unbind() {
    CameraActivity target = this.mTarget;
    // A second unbind throws, since the first already cleared mTarget.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.mTarget = null;

    // After this every view field in the activity is null, so view access there is only valid
    // between construction and unbind.
    target.mContainer = null;
    target.mImageHint = null;
    target.mBtnShutterPhoto = null;
    target.mBtnDelete = null;
    target.mIVGuidesSwitch = null;
    target.mIVGuides = null;
    target.mLayoutBarCover = null;
    target.mIVBigImage = null;
    target.mBtnRetake = null;
    target.mBtnSave = null;
    target.mBtnSkipTake = null;
    target.mBtnReject = null;
    target.mTvPosition = null;
    target.mBtnAlbum = null;
    target.mBtnPrePic = null;
    target.mBtnNextPic = null;
    target.mBtnQuitEdit = null;
    target.mFlashAuto = null;
    target.mFlashOn = null;
    target.mFlashOff = null;
    target.mSelectPic = null;
  }
}
