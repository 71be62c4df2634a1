/*
 * Assigns SplashActivity's splashImg from the required splash_img view in a source view and nulls
 * it on unbind. A second unbind throws IllegalStateException, because target is cleared on the
 * first call.
 */
package com.cylavik.power.ui.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylavik.power.R;

public class SplashActivity_ViewBinding implements Unbinder {
    private SplashActivity target;

    public SplashActivity_ViewBinding(SplashActivity target, View source) {
        this.target = target;

        target.splashImg = Utils.findRequiredViewAsType(source, R.id.splash_img, "field 'splashImg'", ImageView.class);
    }

    @Override
    public void unbind() {
        SplashActivity target = this.target;
        if (target == null)throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.splashImg = null;
    }
}
