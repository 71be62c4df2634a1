/*
 * Presenter for an EmptyView that only passes its view to BasePresenter.
 */
package com.cylavik.power.presenter;

import com.cylavik.power.base.BasePresenter;
import com.cylavik.power.view.EmptyView;

public class TaskDetailPresenter extends BasePresenter<EmptyView> {
    public TaskDetailPresenter(EmptyView view) {
        super(view);
    }


}
