package com.cylavik.power.baselib;

import com.cylavik.power.R;

/**
 * Layouts that baselib's BaseActivity and BaseFragment put over their content.
 */
public class BaseLayoutIds {

    public static class LayoutIds {
        public static final int load_failed = R.layout.load_failed;
        public static final int loading = R.layout.loading;
        public static final int float_loading = R.layout.float_loading;
    }
}
