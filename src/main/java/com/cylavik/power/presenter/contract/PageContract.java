package com.cylavik.power.presenter.contract;

import com.cylavik.power.baselib.base.BaseView;
import com.cylavik.power.baselib.base.MvpPresenter;

/**
 * PageView extends MvpPresenter and PageActions extends BaseView. BaseView here is the baselib
 * one, not com.cylavik.power.view.BaseView.
 */
public interface PageContract {
    interface PageView extends MvpPresenter<PageActions> {

    }

    /**
     * In onResult, failCount is an Object varargs, so callers may pass zero or more values.
     * Implementations must handle an empty array.
     */
    interface PageActions extends BaseView {
        /**
         * 刷新
         */
        void onRefresh();

        /**
         * 选择
         * @param index 索引
         */
        void onSelect(int index);

        /**
         * 操作
         * @param index 索引
         * @param checked 是否选中
         */
        void onToggle(int index, boolean checked);

        /**
         * 页面结果回调
         * @param resultCode 结果码
         * @param successCount 成功数
         * @param failCount 失败数
         */
        void onResult(int resultCode, int successCount, Object... failCount);
        /**
         * 更新下标
         * @param index 更新下标
         */
        void updateIndex(int index);

        /**
         * 设置可用状态
         * @param enabled 是否可用
         */
        void setEnabledState(boolean enabled);

        /**
         * 设置可见状态
         * @param visible 是否可见
         */
        void setVisible(boolean visible);
    }
}
