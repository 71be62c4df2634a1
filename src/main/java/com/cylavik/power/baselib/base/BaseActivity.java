/*
 * Wraps a subclass's layout in a FrameLayout and stacks three hidden overlays on top of it: a
 * load-failed view, a full loading view and a floating loading view. The layout comes from
 * getLayout, which returns either a View or a layout resource id. onCreate builds this frame,
 * binds ButterKnife, optionally shows loading and only then calls initData, so bindings and
 * overlays exist when subclass setup runs. showLoading and hideLoading switch overlay visibility,
 * and tapping the failed view calls onRetry. Resume and pause are reported to MobclickAgent, and
 * the ButterKnife bindings are released in onDestroy.
 */
package com.cylavik.power.baselib.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cylavik.power.baselib.BaseLayoutIds;
import com.umeng.analytics.MobclickAgent;

/**
 * Base activity
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseView{
    private FrameLayout rootLayout;
    protected boolean loadingEnabled = true;
    private View loadingView;
    private View loadFailedView;
    private View floatLoadingView;
    /**
     * Both flags are read inside onCreate, so a subclass must set them before super.onCreate runs:
     * loadingOnCreate shows the full loading overlay at start, and hasActionBar moves the overlays
     * below the action bar.
     */
    protected boolean loadingOnCreate;
    protected boolean hasActionBar;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must exist before ButterKnife.bind, which looks up views in the content set
        // by setContentView, and before showLoading, which uses the overlays.
        initLayout();
        unbinder = ButterKnife.bind(this);
        if (loadingOnCreate) {
            showLoading(false, true);
        }
        initData();
    }

    private void initLayout() {
        // Any value other than a View or an Integer, including null, fails both instanceof tests
        // and ends in the IllegalArgumentException.
        final Object layout = getLayout();

        if (layout instanceof View) {
            wrapContent((View) layout);
        } else if (layout instanceof Integer) {
            final View view = LayoutInflater
                    .from(this)
                    .inflate(((int) layout), null);
            wrapContent(view);
        } else {
            throw new IllegalArgumentException("Layout resource type is illegal!");
        }
    }

    private void wrapContent(View contentView) {
        // use FrameLayout, any sugguestion for better solution?
        rootLayout = new FrameLayout(this);
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(params);
        rootLayout.addView(contentView);

        // Stays 0 unless hasActionBar is set and the theme resolves actionBarSize; for example,
        // 56dp at a density of 2.0 gives a top margin of 112 pixels, so the overlays start under
        // the bar while the content still fills the frame.
        int actionbarHeight = 0;
        // just in case that user does not include actionbar in theme
        if (hasActionBar) {
            final TypedValue tv = new TypedValue();
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                actionbarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources()
                .getDisplayMetrics());
            }
        }

        final FrameLayout.LayoutParams overLayParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        overLayParams.topMargin = actionbarHeight;

        loadFailedView = LayoutInflater.from(this).inflate(BaseLayoutIds.LayoutIds.load_failed, null);
        loadFailedView.setVisibility(View.GONE);
        loadFailedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetry();
            }
        });

        // The order of addView sets the drawing order: the failed view is lowest, then the full
        // loading view, and the floating loading view is drawn on top.
        rootLayout.addView(loadFailedView, overLayParams);

        loadingView = LayoutInflater.from(this).inflate(BaseLayoutIds.LayoutIds.loading, null);
        loadingView.setLayoutParams(params);
        loadingView.setVisibility(View.GONE);
        rootLayout.addView(loadingView, overLayParams);

        floatLoadingView = LayoutInflater.from(this).inflate(BaseLayoutIds.LayoutIds.float_loading,
                null);
        floatLoadingView.setVisibility(View.GONE);
        rootLayout.addView(floatLoadingView, overLayParams);

        // set as content view
        setContentView(rootLayout);
    }

    protected abstract Object getLayout();
    protected abstract void initData();

    /**
     * Show loading
     */
    public void showLoading(boolean floatLoading, boolean clickEnabled) {
        loadFailedView.setVisibility(View.GONE);
        // Only records clickEnabled in loadingEnabled; this method does not change the overlays'
        // touch handling.
        loadingEnabled = clickEnabled;
        if (floatLoading) {
            floatLoadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hide loading
     */
    public void hideLoading() {
        // Hides both loading overlays; the failed view keeps whatever visibility it has.
        loadingView.setVisibility(View.GONE);
        floatLoadingView.setVisibility(View.GONE);
    }

    /**
     * Retry
     */
    public void onRetry() {
        // Default retry, reached by tapping the failed view, only shows the full loading overlay;
        // a subclass overrides it to decide what to reload.
        this.showLoading(false, true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        //友盟 统计各个Activity的打开时长
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        //友盟 统计各个Activity的打开时长
        MobclickAgent.onPause(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbinder is assigned in onCreate, so this releases the bindings made there.
        unbinder.unbind();
        System.gc();
    }
}
