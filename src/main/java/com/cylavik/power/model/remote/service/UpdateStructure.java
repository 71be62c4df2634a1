/*
 * Service that, on each start command, requests the structure tree with empty query parameters,
 * saves the returned data as Gson JSON through DraftPrefs, and stops itself. The subscriber has no
 * view, so failures show nothing and only the success branch has an effect.
 */
package com.cylavik.power.model.remote.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.Gson;
import com.cylavik.power.model.entity.StructureTreeInfo;
import com.cylavik.power.model.http.ApiServiceManager;
import com.cylavik.power.model.http.BaseResponse;
import com.cylavik.power.model.http.BaseSubscriber;
import com.cylavik.power.model.http.RequestParams2;
import com.cylavik.power.model.http.SchedulerTransformers;
import com.cylavik.power.model.local.prefs.DraftPrefs;

/**
 * Started after login: fetches the collection structure tree and stores it as the draft that
 * IndexPresenter.loadTask reads, then stops.
 */
public class UpdateStructure extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        ApiServiceManager.getApiService().getStructureTree(RequestParams2.createBlank().getParams())
                .compose(SchedulerTransformers.<BaseResponse<StructureTreeInfo>>getIoMainTransformer())
                .doAfterTerminate(() -> stopSelf(startId))
                .subscribe(new BaseSubscriber<BaseResponse<StructureTreeInfo>>(null) {
                    @Override
                    public void onSuccess(BaseResponse<StructureTreeInfo> response) {
                        DraftPrefs.saveDraft(new Gson().toJson(response.getData()));
                    }
                });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
