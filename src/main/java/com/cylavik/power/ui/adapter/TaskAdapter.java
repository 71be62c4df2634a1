/*
 * Binds each Task to one swipeable order row: its text, a click target for every button, and which
 * buttons are visible. The status is looked up in ConfigManager's action map, and the resulting
 * action string is checked by substring. Clicks registered with addOnClickListener reach
 * BaseQuickAdapter's child-click listener, so the host screen tells the buttons apart by view id.
 */
package com.cylavik.power.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cylavik.power.R;
import com.cylavik.power.model.entity.Task;
import com.cylavik.power.ui.widget.SwipeItemLayout;
import com.cylavik.power.utils.ConfigManager;
import com.cylavik.power.utils.Const;
import com.cylavik.power.utils.ImageLoader2;
import com.cylavik.power.utils.PowerUtils;

/**
 * Order rows. The buttons a row shows follow the actions configured for its status
 * (ConfigManager.getActionMap: "delete", "collect", "submit"); "collect" on a rejected task is
 * its update button. The report button shows when the task has a report.
 */
public class TaskAdapter extends BaseQuickAdapter<Task, BaseViewHolder> {

    /**
     * mContext is the base adapter's field. It is set here because convert uses it to load the car
     * image.
     */
    public TaskAdapter(Context context, int layoutResId) {
        super(layoutResId);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Task task) {
        // A recycled row may still have its menu open.
        ((SwipeItemLayout) helper.itemView).close();
        // One action string can enable several buttons. For example, "collect,delete" on a status
        // that canUpdate shows update and delete and hides collect and submit.
        String action = ConfigManager.getInstance().getActionMap().get(task.taskStatus);
        // A status with no mapping becomes "", so every contains check fails and all four action
        // buttons are hidden.
        action = action == null ? "" : action;
        boolean rejected = Const.TaskStatusEnum.canUpdate(task.taskStatus);
        // The licence plate is shown when it is not empty; otherwise the VIN is shown.
        helper.setText(R.id.order_car_name, task.carName)
                .setText(R.id.order_car_vin, TextUtils.isEmpty(task.carLicense) ? task.carVin : task.carLicense)
                .setText(R.id.order_time, task.createTime)
                .setText(R.id.order_status, task.statusDesc)
                .addOnClickListener(R.id.main)
                .addOnClickListener(R.id.opera_container)
                .addOnClickListener(R.id.order_btn_collect)
                .addOnClickListener(R.id.order_btn_delete)
                .addOnClickListener(R.id.order_btn_submit)
                .addOnClickListener(R.id.order_btn_update)
                .addOnClickListener(R.id.order_report);
        // Each visibility is set in both directions because rows are recycled, and a button hidden
        // for the previous task must come back.
        show(helper, R.id.order_btn_delete, action.contains("delete"));
        show(helper, R.id.order_btn_collect, action.contains("collect") && !rejected);
        show(helper, R.id.order_btn_update, action.contains("collect") && rejected);
        show(helper, R.id.order_btn_submit, action.contains("submit"));
        // The report button needs both the flag and a non-empty URL.
        show(helper, R.id.order_report, task.is_show_report && !TextUtils.isEmpty(task.reportUrl));
        ImageLoader2.loadImage(mContext, PowerUtils.getInstance().appendImageSuffix(task.carImage),
                (ImageView) helper.getView(R.id.order_car_img));
    }

    /**
     * GONE rather than INVISIBLE, so a hidden button takes no space; SwipeItemLayout also skips
     * GONE menu children in layout and in the menu width.
     */
    private void show(BaseViewHolder helper, int viewId, boolean visible) {
        helper.getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
