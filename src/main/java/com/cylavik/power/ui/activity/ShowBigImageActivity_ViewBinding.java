/*
 * Looks up ShowBigImageActivity's five views in a source view, assigns them to its fields, and
 * clears those fields on unbind. Every lookup is required, so a layout missing any of these ids
 * fails at binding time rather than later when a field is used.
 */
package com.cylavik.power.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.cylavik.power.R;

public class ShowBigImageActivity_ViewBinding implements Unbinder {
    private ShowBigImageActivity target;

    public ShowBigImageActivity_ViewBinding(ShowBigImageActivity target, View source) {
        this.target = target;

        target.mIVBigImage = Utils.findRequiredViewAsType(source, R.id.iv_big_image, "field 'mIVBigImage'", PhotoView.class);
        target.mTvPosition = Utils.findRequiredViewAsType(source, R.id.image_name, "field 'mTvPosition'", TextView.class);
        target.mMaterialBar = Utils.findRequiredViewAsType(source, R.id.material_bar, "field 'mMaterialBar'", RelativeLayout.class);
        target.mTvImageTip = Utils.findRequiredViewAsType(source, R.id.image_tip, "field 'mTvImageTip'", TextView.class);
        target.mBtnBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'mBtnBack'", ImageView.class);
    }

    @Override
    public void unbind() {
        ShowBigImageActivity target = this.target;
        // target doubles as the bound flag. It is nulled before the fields are cleared, so a
        // second unbind throws instead of clearing twice.
        if (target == null)throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIVBigImage = null;
        target.mTvPosition = null;
        target.mMaterialBar = null;
        target.mTvImageTip = null;
        target.mBtnBack = null;
    }
}
