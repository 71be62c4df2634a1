package com.cylavik.power.ui.widget;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.cylavik.power.R;

/**
 * Footer of the order list: loading, failed (tap to retry) and all-loaded states.
 */
public class LoadMoreFooterView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_load_more_footer;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_end;
    }
}
