/*
 * Handles a tap on a push notification by reading a status from the message's JSON payload and
 * opening MainActivity with a matching task_status extra.
 */
package com.cylavik.power.utils.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cylavik.power.app.MyApplication;
import com.cylavik.power.ui.activity.MainActivity;
import com.cylavik.power.utils.Const;

import tech.cylavik.component.push.MessageData;
import tech.cylavik.component.push.receiver.NotificationClickdReceiver;

public class NotificationClickReceiver extends NotificationClickdReceiver {

    @Override
    public void onMessageClicked(Context context, Intent intent, MessageData messageData) {
        Intent homeIntent = new Intent(MyApplication.getInstance(), MainActivity.class);
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an activity; CLEAR_TOP clears any activities above an existing MainActivity.
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        String status = "";
        try {
            JSONObject jsonObject = JSON.parseObject(messageData.data);
            status = jsonObject.getString("status");//pass/reject/refuse
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A payload that fails to parse or has no status leaves status empty, so the tap opens
        // nothing.
        if (TextUtils.isEmpty(status)) {
            return;
        }
        // An unrecognised non-empty status still opens MainActivity, just without a task_status
        // extra.
        switch (status) {
            case "pass":
                homeIntent.putExtra("task_status", Const.TaskStatusEnum.END.getValue());
                break;
            case "reject":
                homeIntent.putExtra("task_status", Const.TaskStatusEnum.REJECT.getValue());
                break;
            case "refuse":
                homeIntent.putExtra("task_status", Const.TaskStatusEnum.DISCARD.getValue());
                break;
        }
        MyApplication.getInstance().startActivity(homeIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }
}
