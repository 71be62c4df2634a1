/*
 * Binds PreviewSingleActivity's views and its black colour from a source view, and wires the
 * take-picture button to onTake. unbind undoes the view fields and the listener. unbind may run
 * only once: a second call throws IllegalStateException because target is already null.
 */
package com.cylavik.power.ui.activity;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.cylavik.power.R;

public class PreviewSingleActivity_ViewBinding implements Unbinder {
    private PreviewSingleActivity target;

    /**
     * Kept so unbind can detach the click listener this constructor attached.
     */
    private View takePicView;
    public PreviewSingleActivity_ViewBinding(final PreviewSingleActivity target, View source) {
        this.target = target;

        target.mPhotoView = Utils.findRequiredViewAsType(source, R.id.photo_view, "field 'mPhotoView'", PhotoView.class);
        View takePicView = Utils.findRequiredView(source, R.id.take_pic, "field 'mTakePic' and method 'onTake'");
        target.mTakePic = Utils.castView(takePicView, R.id.take_pic, "field 'mTakePic'", Button.class);
        this.takePicView =takePicView;
        // DebouncingOnClickListener ignores rapid repeat taps, so a quick double tap does not call
        // onTake twice.
        takePicView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTake(p0);
            }
        });
        target.mRejectTips = Utils.findRequiredViewAsType(source, R.id.reject_tips, "field 'mRejectTips'", TextView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mTitle'", TextView.class);
        Context context = source.getContext();
        // The colour is resolved once from the source view's context. Being a plain int, it is not
        // reset in unbind.
        target.mBlack = ContextCompat.getColor(context, R.color.black);
    }

    @Override
    public void unbind() {
        PreviewSingleActivity target = this.target;
        if (target == null)throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPhotoView = null;
        target.mTakePic = null;
        target.mRejectTips = null;
        target.mToolbar = null;
        target.mTitle = null;

        // Detaching the listener drops its reference to target, which was captured in the
        // anonymous listener above.
        takePicView.setOnClickListener(null);
        takePicView = null;
    }
}
