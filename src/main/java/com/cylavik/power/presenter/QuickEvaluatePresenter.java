/*
 * Presenter that issues two API requests for a QuickEvaluateView. Each request is composed with
 * getIoMainTransformer and subscribed with a BaseSubscriber bound to the view, which receives the
 * result in onSuccess. The list request passes true as the subscriber flag and the report request
 * passes false. A null response or null data ends the flow silently, with no view callback.
 */
package com.cylavik.power.presenter;

import com.cylavik.power.base.BasePresenter;
import com.cylavik.power.view.QuickEvaluateView;
import com.cylavik.power.model.entity.QuickEvaReportInfo;
import com.cylavik.power.model.entity.QuickEvaluateInfo;
import com.cylavik.power.model.http.ApiServiceManager;
import com.cylavik.power.model.http.BaseResponse;
import com.cylavik.power.model.http.BaseSubscriber;
import com.cylavik.power.model.http.SchedulerTransformers;

import java.util.List;

import okhttp3.RequestBody;

public class QuickEvaluatePresenter extends BasePresenter<QuickEvaluateView> {

    public QuickEvaluatePresenter(QuickEvaluateView view) {
        super(view);
    }

    /**
     * Passes keyword unchanged to getQuickEvaluateList; when the response or its data is null,
     * showEvaluateList is never called.
     */
    public void loadEvaluateList(String keyword) {
        ApiServiceManager.getApiService().getQuickEvaluateList(keyword)
                .compose(SchedulerTransformers.<BaseResponse<List<QuickEvaluateInfo>>>getIoMainTransformer())
                .subscribe(new BaseSubscriber<BaseResponse<List<QuickEvaluateInfo>>>(getView(), true) {
                    @Override
                    public void onSuccess(BaseResponse<List<QuickEvaluateInfo>> response) {
                        if (response != null && response.getData() != null) {
                            getView().showEvaluateList(response.getData());
                        }
                    }
                });
    }

    /**
     * Sends the caller-built request body as-is, so its contents and encoding are set entirely by
     * the caller.
     */
    public void submitEvaReport(RequestBody body) {
        ApiServiceManager.getApiService().getQuickEvaReport(body)
                .compose(SchedulerTransformers.<BaseResponse<QuickEvaReportInfo>>getIoMainTransformer())
                .subscribe(new BaseSubscriber<BaseResponse<QuickEvaReportInfo>>(getView(), false) {
                    @Override
                    public void onSuccess(BaseResponse<QuickEvaReportInfo> response) {
                        // Only non-null report data reaches showEvaReport; a null response or null
                        // data produces no view call.
                        if (response != null && response.getData() != null) {
                            getView().showEvaReport(response.getData());
                        }
                    }
                });
    }
}
