/*
 * Base activity that ties an injected presenter to the activity lifecycle and lays shared overlays
 * over the window. onCreate runs the subclass's initLayout first, then attaches the presenter if
 * one was injected, then calls the parent onCreate; onDestroy detaches it. The progress, tip and
 * camera-tip views are each inflated on first use, added to the window's decor view and hidden,
 * and are only toggled after that. Every show method posts to the UI thread, so callers may run on
 * any thread. The two tip kinds each auto-hide through their own handler.
 */
package com.cylavik.power.ui.base;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cylavik.power.R;
import com.cylavik.power.di.component.ActivityComponent;
import com.cylavik.power.di.component.DaggerActivityComponent;
import com.cylavik.power.di.module.ActivityModule;
import com.cylavik.power.app.MyApplication;
import com.cylavik.power.baselib.base.BaseActivity;
import com.cylavik.power.baselib.base.MvpPresenter;

import javax.inject.Inject;

public abstract class SuperiorActivity<T extends MvpPresenter> extends BaseActivity {

    /**
     * Null until showProgress first runs; after that the same view is reused for every call.
     */
    public View progressView;
    public View tipView;
    public View cameraTipView;
    // One handler per tip view, so a new tip can cancel the pending hide of the one before.
    private final Handler tipHandler = new Handler();
    private final Handler cameraTipHandler = new Handler();

    /**
     * Typed by the class parameter, so each subclass gets its own presenter type; it stays null
     * unless something injects it before onCreate checks it.
     */
    @Inject
    protected T presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initLayout runs before the null check, so a subclass that injects itself there has
        // presenter filled in time to be attached.
        initLayout();
        if (presenter != null) {
            presenter.attach(this);
        }
        // Set before super.onCreate, so the value is already in place when the parent's onCreate
        // runs.
        loadingOnCreate = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached after the parent teardown, and only when one was injected, so
        // an activity without a presenter still closes normally.
        super.onDestroy();
        if (presenter != null) {
            presenter.detach();
        }
    }

    protected abstract void initLayout();

    /**
     * Builds a new component on each call from the application's shared component and this
     * activity's module; subclasses change what is provided by overriding createModule.
     */
    protected ActivityComponent createComponent() {
        return DaggerActivityComponent.builder()
                .appComponent(MyApplication.getInstance().getAppComponent())
                .activityModule(createModule())
                .build();
    }

    protected ActivityModule createModule() {
        return new ActivityModule(this);
    }

    public void initStatusBar() {
        //状态栏同BODY背景融为一体
        com.statusbar.helper.StatusBarHelper.setTranslucentForImageView(this, 0, null);
    }

    /**
     * Only the layout-id overload is overridden, so the status bar setup follows calls with a
     * resource id but not the View overloads.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initStatusBar();
    }

    public void showProgress(final int visibility) {
        // Posted to the UI thread because the view is created and changed there; visibility takes
        // View.VISIBLE, View.INVISIBLE or View.GONE.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressView == null) {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                            Gravity.CENTER);
                    // Inflated with no parent, then added full size to the decor view so it covers
                    // the whole window, content included.
                    progressView = LayoutInflater.from(SuperiorActivity.this).inflate(R.layout.
                            global_progress, null, false);

                    progressView.setVisibility(View.GONE);
                    ViewGroup parent = (ViewGroup) getWindow().getDecorView();
                    parent.addView(progressView, layoutParams);
                    // Tapping the overlay hides it without waiting for a later showProgress call.
                    progressView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            progressView.setVisibility(View.GONE);
                        }
                    });
                }

                progressView.setVisibility(visibility);
            }
        });
    }

    public void showTip(final String tip) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ensureTipView();
                tipView.setVisibility(View.VISIBLE);
                TextView tipTextView = (TextView) tipView.findViewById(R.id.global_tip);
                // An empty or null tip leaves the text from the previous call in place while the
                // view is still shown.
                if (tipTextView != null && !TextUtils.isEmpty(tip)) {
                    tipTextView.setText(tip);
                }
                // Cancelling the earlier hide gives each tip a full two seconds: tips shown at 0
                // ms and 1500 ms hide at 3500 ms, not at 2000 ms.
                tipHandler.removeCallbacksAndMessages(null);
                tipHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tipView.setVisibility(View.GONE);
                    }
                }, 2000L);
            }
        });
    }

    public void showPersistentTip(final String tip) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ensureTipView();
                // Removing the pending hide is what keeps this tip up; it stays until tapped or
                // until a showTip call schedules a new hide.
                tipHandler.removeCallbacksAndMessages(null);
                tipView.setVisibility(View.VISIBLE);
                TextView tipTextView = (TextView) tipView.findViewById(R.id.global_tip);
                if (tipTextView != null && !TextUtils.isEmpty(tip)) {
                    tipTextView.setText(tip);
                }
            }
        });
    }

    /**
     * ensureTipView fills tipView and ensureCameraTipView fills cameraTipView, so each tip keeps
     * its own layout.
     */
    private void ensureTipView() {
        if (tipView == null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER);
            // With a null root the attach flag has no effect, so the inflated layout is returned
            // and added to the decor view below.
            tipView = LayoutInflater.from(this).inflate(R.layout.global_tips, null, true);
            tipView.setVisibility(View.GONE);
            ViewGroup parent = (ViewGroup) getWindow().getDecorView();
            parent.addView(tipView, layoutParams);
            tipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * type picks the background: 3 gives the warn drawable, 1 the info drawable, and 2 or any
     * other value the normal drawable.
     */
    public void showCameraTip(final String tip, final int type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ensureCameraTipView();
                cameraTipView.setVisibility(View.VISIBLE);
                TextView tipTextView = (TextView) cameraTipView.findViewById(R.id.camera_tip);
                // Set to normal first, so a type not in the switch does not keep the background
                // from an earlier call.
                tipTextView.setBackgroundResource(R.drawable.camera_toast_normal);

                switch (type) {
                    case 3:
                        tipTextView.setBackgroundResource(R.drawable.camera_toast_warn);
                        break;
                    case 2:
                        tipTextView.setBackgroundResource(R.drawable.camera_toast_normal);
                        break;
                    case 1:
                        tipTextView.setBackgroundResource(R.drawable.camera_toast_info);
                        break;
                }

                if (tipTextView != null && !TextUtils.isEmpty(tip)) {
                    tipTextView.setText(tip);
                }
                // Same cancel-then-reschedule as showTip but with a three-second window; the
                // separate handler keeps this from cancelling a pending hide of the plain tip.
                cameraTipHandler.removeCallbacksAndMessages(null);
                cameraTipHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cameraTipView.setVisibility(View.GONE);
                    }
                }, 3000L);
            }
        });
    }

    private void ensureCameraTipView() {
        if (cameraTipView == null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.TOP);
            cameraTipView = LayoutInflater.from(this).inflate(R.layout.camera_tips, null, true);
            cameraTipView.setVisibility(View.GONE);
            ViewGroup parent = (ViewGroup) getWindow().getDecorView();
            parent.addView(cameraTipView, layoutParams);
            cameraTipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cameraTipView.setVisibility(View.GONE);
                }
            });
        }
    }

}
