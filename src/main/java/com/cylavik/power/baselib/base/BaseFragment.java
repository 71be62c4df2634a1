/*
 * Fragment counterpart of the wrapped-layout scheme: the subclass layout sits in a FrameLayout
 * with hidden load-failed, loading and floating loading overlays above it. onAttach stores the
 * context, and onCreateView uses it to build the frame. onViewCreated binds ButterKnife to that
 * frame, optionally shows loading, calls initViews and sets viewCreated. onDestroyView unbinds and
 * clears the flag. Resume and pause report page start and end to MobclickAgent.
 */
package com.cylavik.power.baselib.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
 * Base fragment
 */
public abstract class BaseFragment extends Fragment implements BaseView{
    /**
     * Set in onAttach and used by wrapContent to create the frame and inflate the overlays, so the
     * view can only be built after attachment.
     */
    protected Context context;
    protected View rootView, loadFailedView, loadingView;
    private View floatLoadingView;
    /**
     * viewCreated is true from the end of onViewCreated until onDestroyView; loadingOnCreate and
     * hasActionBar are read while the view is being created, so they must be set before then.
     */
    protected boolean loadingOnCreate, viewCreated;
    protected boolean loadingEnabled = true;
    protected boolean hasActionBar;
    private Unbinder unbinder;
    private FrameLayout rootLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView holds the FrameLayout wrapper, not the layout returned by getLayout.
        rootView = createLayout(inflater);
        return rootView;
    }

    private View createLayout(LayoutInflater inflater) {
        final Object layout = getLayout();
        View createdView;
        if (layout instanceof View) {
            createdView = wrapContent((View) layout);
        } else if (layout instanceof Integer) {
            // Uses the inflater handed to onCreateView with no parent, so wrapContent is what
            // attaches the result to a parent.
            View view = inflater.inflate(((Integer) layout), null);
            createdView = wrapContent(view);
        } else {
            throw new IllegalArgumentException("Layout resource type is illegal!");
        }
        return createdView;
    }

    private View wrapContent(View contentView) {
        // use FrameLayout, any sugguestion for better solution?
        rootLayout = new FrameLayout(context);
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(params);
        rootLayout.addView(contentView);

        int actionbarHeight = 0;
        // just in case that user does not include actionbar in theme
        if (hasActionBar) {
            final TypedValue tv = new TypedValue();
            if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                actionbarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources()
                        .getDisplayMetrics());
            }
        }

        final FrameLayout.LayoutParams overLayParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Stays 0 without hasActionBar or a resolvable actionBarSize; for example, 56dp at density
        // 2.0 gives 112 pixels, keeping the overlays below the bar.
        overLayParams.topMargin = actionbarHeight;

        loadFailedView = LayoutInflater.from(context).inflate(BaseLayoutIds.LayoutIds.load_failed, null);
        loadFailedView.setVisibility(View.GONE);
        loadFailedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetry();
            }
        });

        // The order of addView sets the drawing order, so the floating loading view, which is
        // added last, covers the other two.
        rootLayout.addView(loadFailedView, overLayParams);

        loadingView = LayoutInflater.from(context).inflate(BaseLayoutIds.LayoutIds.loading, null);
        loadingView.setVisibility(View.GONE);
        rootLayout.addView(loadingView, overLayParams);

        floatLoadingView = LayoutInflater.from(context).inflate(BaseLayoutIds.LayoutIds.float_loading,
                null);
        floatLoadingView.setVisibility(View.GONE);
        rootLayout.addView(floatLoadingView, overLayParams);

        return rootLayout;
    }

    protected abstract Object getLayout();
    protected abstract void initViews();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds against the wrapper returned from onCreateView, so annotated views are found
        // inside the subclass layout it contains.
        unbinder = ButterKnife.bind(this, view);
        if (loadingOnCreate) {
            showLoading(false, true);
        }
        initViews();
        // Set only after initViews returns, so initViews itself still sees false.
        viewCreated = true;
    }

    /**
     * 显示加载状态
     * @param floatLoading 是否为悬浮加载状态
     * @param clickEnabled 加载期间屏幕是否可被用户点击
     */
    public void showLoading(boolean floatLoading, boolean clickEnabled) {
        loadFailedView.setVisibility(View.GONE);
        loadingEnabled = clickEnabled;
        if (floatLoading) {
            floatLoadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 重试回调
     */
    public void onRetry() {
        showLoading(false, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every subclass reports under the same page name, so the analytics counts all fragments
        // as one page.
        MobclickAgent.onPageStart("Fragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Fragment");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is assigned in onViewCreated; this releases those bindings when the view goes
        // away while the fragment may stay.
        unbinder.unbind();
        viewCreated = false;
        System.gc();
    }
}
