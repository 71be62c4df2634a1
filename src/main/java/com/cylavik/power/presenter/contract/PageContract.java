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
     * In onResult, formatArgs is an Object varargs, so callers may pass zero or more values.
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
         * @param visibility 进度可见性
         * @param enabled 保存是否可点
         */
        void onToggle(int visibility, boolean enabled);

        /**
         * 展示提示
         * @param resId 提示文字资源
         * @param tipType 提示样式
         * @param formatArgs 格式化参数
         */
        void onResult(int resId, int tipType, Object... formatArgs);
        /**
         * 设置驳回按钮可见性
         * @param visibility 可见性
         */
        void setRejectVisibility(int visibility);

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
